/*
 * Checks the home feed list's adapter, both inside a running main screen and on its own. Two tests
 * bind and tap a row in the shown page's list, then read the intent the main activity started. For
 * an article that intent carries the link, its feed's link list, the position and the category;
 * for a video it carries the position, and an offline video tap starts nothing. The other tests
 * set an adapter's category and subcategory by hand and read the view types of rows 0, 1 and 5
 * under different orientation and width qualifiers.
 */
package hr.ralvelix.vijesti.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.home.adapter.RssFeedAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class RssFeedAdapterTest extends AppTestBase {

    /** Binds the row at the position in the current page's list and taps it. */
    private static void tapRow(final View root, int position) throws Exception {
        // Position 1 is bound later, so the list must hold at least two rows first; binding
        // earlier would index past an unloaded feed.
        await(() -> listedTitles(root).size() >= 2);
        RecyclerView list = currentList(root);
        RssFeedAdapter adapter = (RssFeedAdapter) list.getAdapter();
        // The holder is created with the view type the adapter gives for this position, so it
        // matches the layout that row would really use.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void tappingANewsRowOpensTheArticleAmongItsFeed() throws Exception {
        MainActivity main = startMain();
        tapRow(main.getWindow().getDecorView(), 1);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RssFeedDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.ralvelix.hr/vijesti/tramvajska-linija", intent.getStringExtra("url"));
        assertEquals(Arrays.asList("https://www.ralvelix.hr/vijesti/zakon-o-prometu", "https://www.ralvelix.hr/vijesti/tramvajska-linija",
                "https://www.ralvelix.hr/vijesti/suncan-vikend"), intent.getStringArrayListExtra("url_list"));
        // The tapped row was position 1, so the url extra is the second entry of url_list.
        assertEquals(1, intent.getIntExtra("article_item_clicked_position", -1));
        assertEquals("Naslovnica", intent.getStringExtra("article_category"));
    }

    @Test
    public void tappingAVideoRowOpensThePlayerAtItsPositionAndOfflineTapsDoNothing() throws Exception {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        ((TabLayout) root.findViewById(R.id.tab)).getTabAt(3).select();
        tapRow(root, 1);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("video_item_clicked_position", -1));

        // The intent from the first tap was already taken by getNextStartedActivity, so a null
        // afterwards shows that the offline tap queued nothing.
        setOnline(false);
        tapRow(root, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static int[] rowTypes(String category, String subcategory) {
        RssFeedAdapter adapter = new RssFeedAdapter(RuntimeEnvironment.getApplication());
        adapter.category = category;
        adapter.subcategory = subcategory;
        // Rows 0, 1 and 5 cover the first row, the one after it and one further down, so "[0, 1,
        // 1]" means only the first row gets type 0.
        return new int[] {adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(5)};
    }

    @Test
    public void portraitPhonesShowTheFrontPageLargeAndOtherFeedsLargeOnlyFirst() {
        assertEquals("[0, 0, 0]", Arrays.toString(rowTypes("Naslovnica", "Sve")));
        // Only the pair "Naslovnica" with "Sve" makes every row type 0; a different subcategory or
        // category switches rows after the first to type 1.
        assertEquals("[0, 1, 1]", Arrays.toString(rowTypes("Naslovnica", "Hrvatska")));
        assertEquals("[0, 1, 1]", Arrays.toString(rowTypes("Sport", "Sve")));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePhonesShowEveryRowLarge() {
        // Under the land qualifier every row is type 0, even for a category that gives [0, 1, 1]
        // in portrait.
        assertEquals("[0, 0, 0]", Arrays.toString(rowTypes("Sport", "Tenis")));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletsShowSmallRows() {
        // Under sw600dp each row is type -1, even for the pair that gives all type 0 on a portrait
        // phone.
        assertEquals("[-1, -1, -1]", Arrays.toString(rowTypes("Naslovnica", "Sve")));
    }
}
