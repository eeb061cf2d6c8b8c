/*
 * Fetches one feed from the full address given on each call and converts it into an
 * RssFeedResponse.
 */
package hr.ralvelix.vijesti.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import hr.ralvelix.vijesti.data.models.RssFeedResponse;

public interface RssApi {

    @GET
    Call<RssFeedResponse> getFeed(@Url String feed);
}
