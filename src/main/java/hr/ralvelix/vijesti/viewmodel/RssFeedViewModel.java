/*
 * Exposes one category/subcategory feed from NewsRepository as LiveData and keeps it fresh. The
 * constructor takes the repository's stored items, then calls refreshIfStale, which fetches when
 * nothing is stored or the stored item is over an hour old. loadFeed forwards to fetchFeed
 * together with isLoading, which the repository receives for loading state.
 */
package hr.ralvelix.vijesti.viewmodel;

import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import hr.ralvelix.vijesti.data.NewsRepository;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.data.remote.FeedCallback;

import java.util.List;

public class RssFeedViewModel extends ViewModel {

    public String category;

    public String subcategory;

    public LiveData<List<RssFeedItem>> items;

    /**
     * Holds no value until the repository sets it during a fetch.
     */
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    public NewsRepository repository;

    public boolean isRefreshing;


    public RssFeedViewModel(NewsRepository repository, String category, String subcategory) {
        this.repository = repository;
        this.category = category;
        this.subcategory = subcategory;
        this.items = repository.getFeedItems(category, subcategory);
        // Runs in the constructor, so a fetch can start as soon as the ViewModel is created.
        refreshIfStale();
    }

    public final void loadFeed(FeedCallback callback) {
        repository.fetchFeed(category, subcategory, callback, isLoading);
    }

    // Reloads the feed when nothing is cached or the cached item is older than an hour
    public final void refreshIfStale() {
        long now = System.currentTimeMillis();
        RssFeedItem item = repository.getItem(category, subcategory);

        if (item == null) {
            // No callback is passed because the result reaches observers through items.
            loadFeed(null);
        } else if (now - item.getUpdate() > DateUtils.HOUR_IN_MILLIS) {
            loadFeed(null);
        }
    }
}
