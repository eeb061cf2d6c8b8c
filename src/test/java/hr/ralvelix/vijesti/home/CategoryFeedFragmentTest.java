/*
 * Drives a home page's subcategory tabs and its pull-to-refresh. Each subcategory tab loads its
 * own feed from the test server into the page's list, and returning to the first tab brings back
 * the full feed with Sve as the title. A refresh while online requests the page again and stops
 * the spinner once it lands; offline it only stops the spinner.
 */
package hr.ralvelix.vijesti.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CategoryFeedFragmentTest extends AppTestBase {

    /**
     * Does what a swipe does: SwipeRefreshLayout's listener is private, so reflection reads it,
     * the spinner is turned on, and onRefresh is called.
     */
    private static void pullToRefresh(View root) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) currentPage(root).findViewById(R.id.swipe_refresh_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theSubcategoryTabsLoadLatestAndMostRead() throws Exception {
        final View root = startMain().getWindow().getDecorView();
        // The tab views sit in the first child of the subcategory tab layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) currentPage(root).findViewById(R.id.subcategory_tab)).getChildAt(0);

        tabs.getChildAt(1).performClick();
        await(() -> listedTitles(root).equals(Collections.singletonList("Najnovije: požar ugašen kod Šibenika")));
        tabs.getChildAt(2).performClick();
        await(() -> listedTitles(root).equals(Collections.singletonList("Najčitanije: cijene goriva padaju")));
        tabs.getChildAt(0).performClick();
        // Tab 0 is the whole category, three items on the front page.
        await(() -> listedTitles(root).size() == 3);

        assertTrue(server.requests.containsAll(Arrays.asList("GET /vijesti/latest.xml", "GET /vijesti/mostread.xml")));
        assertEquals("Sve", ((TextView) currentPage(root).findViewById(R.id.subcategory_title)).getText().toString());
    }

    @Test
    public void pullToRefreshFetchesAgainOnlineAndOnlyStopsOffline() throws Exception {
        final View root = startMain().getWindow().getDecorView();
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) currentPage(root).findViewById(R.id.swipe_refresh_container);
        int before = Collections.frequency(server.requests, "GET /naslovnica/page.xml");

        pullToRefresh(root);
        await(() -> !layout.isRefreshing() && listedTitles(root).size() == 3);
        assertEquals(before + 1, Collections.frequency(server.requests, "GET /naslovnica/page.xml"));

        setOnline(false);
        pullToRefresh(root);
        // Offline the refresh stops at once; the unchanged request count and the three titles show
        // nothing was fetched or cleared.
        assertFalse(layout.isRefreshing());
        assertEquals(before + 1, Collections.frequency(server.requests, "GET /naslovnica/page.xml"));
        assertEquals(3, listedTitles(root).size());
    }
}
