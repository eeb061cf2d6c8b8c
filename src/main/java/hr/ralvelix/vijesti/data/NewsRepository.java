/*
 * Serves news feed items from a local Room table and refreshes that table from the network.
 * Screens observe items per category and subcategory through DAO LiveData. fetchFeed downloads the
 * matching feed and reports the outcome through a FeedCallback and a loading flag. It then
 * replaces the stored items on the disk executor, and the observed list picks up the change.
 */
package hr.ralvelix.vijesti.data;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import hr.ralvelix.vijesti.data.local.AppDatabase;
import hr.ralvelix.vijesti.data.local.AppExecutors;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.data.models.RssFeedResponse;
import hr.ralvelix.vijesti.data.remote.ApiClient;
import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.data.remote.RssApi;
import hr.ralvelix.vijesti.utils.FeedUrls;

import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public final class NewsRepository {

    private Context context;
    private RssApi rssApi;
    public AppDatabase database;
    AppExecutors localExecutors;

    public NewsRepository(Context context) {
        this.context = context;
        database = AppDatabase.getInstance(context);
        localExecutors = AppExecutors.getInstance();
        // The converter is chosen from ApiClient.environment as it stands at construction, so
        // changing that value later does not affect this repository.
        rssApi = ApiClient.buildRetrofit(ApiClient.environment).create(RssApi.class);
    }

    /************************
     * Local DB requests
     ************************/
    public final LiveData<List<RssFeedItem>> getFeedItems(String category, String subcategory) {
        // Room re-runs this query whenever rss_feed changes, so rows written by fetchFeed reach
        // observers without another call.
        return database.feedDao().getItemsLive(category, subcategory);
    }

    @SuppressWarnings("unused")
    public final RssFeedItem getItem(String category, String subcategory) {
        return database.feedDao().getItem(category, subcategory);
    }

    /************************
     * REST API requests
     ************************/

    public final void fetchFeed(
            final String category, final String subcategory,
            final FeedCallback callback, final MutableLiveData<Boolean> loading) {
        // LiveData.setValue must run on the main thread, so fetchFeed has to be called there.
        // Retrofit on Android also delivers both callbacks on the main thread.
        loading.setValue(true);
        Call<RssFeedResponse> call = rssApi.getFeed(FeedUrls.getFeedUrl(category, subcategory));
        call.enqueue(new Callback<RssFeedResponse>() {
            @Override
            public final void onResponse(Call<RssFeedResponse> call, final Response<RssFeedResponse> response) {
                // onSuccess runs as soon as a successful response arrives, before the body is
                // checked or stored; an HTTP error status is reported as a failure.
                loading.setValue(false);
                if (callback != null && response.isSuccessful()) callback.onSuccess();
                else if (callback != null) callback.onFailure();
                localExecutors.diskIO.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // An error status or an unparsed body leaves the old rows in place, since
                        // nothing is deleted unless a channel was read.
                        if (response != null && response.body() != null && response.body().getChannel() != null) {
                            List<RssFeedItem> items = response.body().getChannel().getItems();
                            database.feedDao().deleteItems(category, subcategory);
                            // Every item of this fetch shares one timestamp.
                            long timestamp = System.currentTimeMillis();
                            for (RssFeedItem item : items) {
                                item.setCategory(category);
                                item.setSubcategory(subcategory);
                                // Suffixing the subcategory keeps the same story distinct per
                                // subcategory: guid "abc" under "sport" becomes "abcsport", and a
                                // null guid gives "nullsport".
                                item.setUuid(item.getGuid() + subcategory);
                                item.setUpdate(timestamp);
                                database.feedDao().insertItem(item);
                            }
                        }
                    }
                });
            }

            @Override
            public final void onFailure(Call<RssFeedResponse> call, Throwable t) {
                loading.setValue(false);
                if (callback != null) callback.onFailure();
            }
        });
    }
}
