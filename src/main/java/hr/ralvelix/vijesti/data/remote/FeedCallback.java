/*
 * Reports only whether a feed fetch succeeded or failed, carrying no data.
 */
package hr.ralvelix.vijesti.data.remote;

public interface FeedCallback {
    void onSuccess();
    void onFailure();
}
