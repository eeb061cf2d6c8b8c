/*
 * Declares the Room queries on feed items. Apart from insertItem, each works on the rows of one
 * category and subcategory pair, with one observable LiveData read and plain synchronous ones.
 */
package hr.ralvelix.vijesti.data.local;

import androidx.lifecycle.LiveData;

import hr.ralvelix.vijesti.data.models.RssFeedItem;

import java.util.List;

public interface FeedDao {

    LiveData<List<RssFeedItem>> getItemsLive(String category, String subcategory);

    void insertItem(RssFeedItem item);

    List<RssFeedItem> getItemsSync(String category, String subcategory);

    RssFeedItem getItem(String category, String subcategory);

    void deleteItems(String category, String subcategory);
}
