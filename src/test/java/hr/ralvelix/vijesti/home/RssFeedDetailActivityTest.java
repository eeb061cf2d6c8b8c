/*
 * Drives the article detail screen by building it with the extras a row tap sends: a url, the
 * url_list, the clicked position and the category. A ViewPager holds one page per link, and each
 * page's web view, left and right arrows and arrow wrapper are reached through the fragment the
 * pager adapter returns for a position. The tests cover the starting page and toolbar title, arrow
 * visibility and stopping at both ends, the refresh and up menu items, a launch with a single url,
 * a launch with no link, and links that are not https.
 */
package hr.ralvelix.vijesti.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RssFeedDetailActivityTest extends AppTestBase {

    /**
     * Three links, so the middle position 1 has a neighbour on each side and both arrows can be
     * tried.
     */
    private static final ArrayList<String> LINKS = new ArrayList<>(Arrays.asList("https://www.ralvelix.hr/vijesti/a",
            "https://www.ralvelix.hr/vijesti/b", "https://www.ralvelix.hr/vijesti/c"));

    private static RssFeedDetailActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RssFeedDetailActivity.class).putExtras(extras);
        return Robolectric.buildActivity(RssFeedDetailActivity.class, intent).setup().get();
    }

    private static RssFeedDetailActivity openAt(int position) {
        return open(new Intent().putExtra("url", LINKS.get(position)).putExtra("url_list", LINKS)
                .putExtra("article_item_clicked_position", position).putExtra("article_category", "Naslovnica"));
    }

    /** The article page the pager shows at the position. */
    private static View page(RssFeedDetailActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.article_viewpager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    @Test
    public void showsTheTappedArticleAndTheArrowsMoveBetweenArticles() {
        RssFeedDetailActivity activity = openAt(1);
        ViewPager pager = activity.findViewById(R.id.article_viewpager);
        WebView web = page(activity, 1).findViewById(R.id.web_view);

        assertEquals("Naslovnica", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(1, pager.getCurrentItem());
        // The page at the tapped position loads that position's link, so position 1 shows the
        // second link.
        assertEquals("https://www.ralvelix.hr/vijesti/b", shadowOf(web).getLastLoadedUrl());

        // From page 1 the right arrow moves to 2; then a left tap on page 2 and another on page 1
        // end at 0. Each arrow is tapped on the page that is current at that moment.
        page(activity, 1).findViewById(R.id.arrow_right).performClick();
        assertEquals(2, pager.getCurrentItem());
        page(activity, 2).findViewById(R.id.arrow_left).performClick();
        page(activity, 1).findViewById(R.id.arrow_left).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("https://www.ralvelix.hr/vijesti/a", shadowOf((WebView) page(activity, 0).findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void theArrowsShowByPositionAndStopAtTheEnds() {
        RssFeedDetailActivity activity = openAt(1);
        ViewPager pager = activity.findViewById(R.id.article_viewpager);
        // Rows are pages 0, 1 and 2, and columns are the left then the right arrow. The first page
        // hides only its left arrow and the last page only its right. INVISIBLE, unlike GONE,
        // keeps the hidden arrow's space in the layout.
        int[][] shown = {{View.INVISIBLE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}, {View.VISIBLE, View.INVISIBLE}};
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i][0], page(activity, i).findViewById(R.id.arrow_left).getVisibility());
            assertEquals(shown[i][1], page(activity, i).findViewById(R.id.arrow_right).getVisibility());
        }

        // Starting at 1, the first previous call reaches 0 and the second stays there. The three
        // next calls then go 0 to 1 to 2, and the third does not move past the last page.
        activity.onPreviousArticle();
        activity.onPreviousArticle();
        assertEquals(0, pager.getCurrentItem());
        activity.onNextArticle();
        activity.onNextArticle();
        activity.onNextArticle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void refreshReloadsAndUpGoesBack() {
        RssFeedDetailActivity activity = openAt(0);
        ViewPager pager = activity.findViewById(R.id.article_viewpager);
        Fragment article = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        WebView web = article.getView().findViewById(R.id.web_view);

        // clickMenuItem returns true when the item was handled. Refresh causes exactly one reload
        // of page 0's web view.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The home item, used as up, finishes the activity instead of navigating inside the pager.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUrlWithoutAListShowsOnePageWithoutArrowsAlsoAfterAFullscreenVideo() {
        RssFeedDetailActivity activity = open(new Intent().putExtra("url", "https://www.ralvelix.hr/vijesti/x"));
        WebView web = page(activity, 0).findViewById(R.id.web_view);

        // With a url but no url_list the adapter holds exactly one page, and that page loads the
        // url.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.article_viewpager)).getAdapter().getCount());
        assertEquals("https://www.ralvelix.hr/vijesti/x", shadowOf(web).getLastLoadedUrl());
        // A single page hides the whole arrow wrapper with GONE, not the per-arrow INVISIBLE used
        // when there is a list.
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.arrow_wrapper).getVisibility());
        // Showing and then hiding a fullscreen custom view must leave the wrapper GONE. Without
        // this check, leaving fullscreen could bring the arrows back on a single page.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.arrow_wrapper).getVisibility());
        // No category extra was given, so the toolbar title is a single space.
        assertEquals(" ", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aMissingLinkShowsTheToast() {
        // With no extras at all a toast appears and nothing loads, yet page 0 still exists with
        // its web view.
        RssFeedDetailActivity activity = open(new Intent());

        assertEquals(activity.getString(R.string.alert_news_link_missing), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((WebView) page(activity, 0).findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void linksOtherThanHttpsGoToAnotherAppOrTheToast() {
        RssFeedDetailActivity activity = openAt(0);
        WebView web = page(activity, 0).findViewById(R.id.web_view);

        // A plain http link is taken over, since shouldOverrideUrlLoading returns true, and handed
        // to another app as ACTION_VIEW with the same Uri.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.ralvelix.hr/stara"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://www.ralvelix.hr/stara"), view.getData());

        // With checkActivities(true), Robolectric fails a start when no activity resolves the
        // intent. The mailto link has no handler, so it ends in the no-app toast while still
        // returning true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:urednik@ralvelix.hr"));
        assertEquals(activity.getString(R.string.no_app_install), ShadowToast.getTextOfLatestToast());
    }
}
