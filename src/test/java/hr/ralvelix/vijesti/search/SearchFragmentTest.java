/*
 * Checks that the search screen's web view opens the search page, and that after the activity is
 * recreated it reloads the last page whose load finished. A page that only started loading before
 * recreation is not restored, while one reported as finished is.
 */
package hr.ralvelix.vijesti.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.R;

import org.junit.Test;

public class SearchFragmentTest extends AppTestBase {

    @Test
    public void loadsTheSearchPageAndAfterRecreationTheLastPageLoaded() throws Exception {
        MainActivity main = startMain();
        WebView web = navigate(main, R.id.navigation_search).getView().findViewById(R.id.web_view_search);
        assertEquals("https://www.ralvelix.hr/pretraga/", shadowOf(web).getLastLoadedUrl());

        // Only onPageStarted is reported for the query page, so recreation still brings back the
        // plain search page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.ralvelix.hr/pretraga/?q=most", null);
        // Recreation replaces the fragment, so the web view is looked up again through the
        // "menu_fragment" tag.
        mainController.recreate();
        web = mainController.get().getSupportFragmentManager().findFragmentByTag("menu_fragment").getView().findViewById(R.id.web_view_search);
        assertEquals("https://www.ralvelix.hr/pretraga/", shadowOf(web).getLastLoadedUrl());

        // After onPageFinished for the query page, recreation loads that page instead of the start
        // page.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.ralvelix.hr/pretraga/?q=most");
        mainController.recreate();
        web = mainController.get().getSupportFragmentManager().findFragmentByTag("menu_fragment").getView().findViewById(R.id.web_view_search);
        assertEquals("https://www.ralvelix.hr/pretraga/?q=most", shadowOf(web).getLastLoadedUrl());
    }
}
