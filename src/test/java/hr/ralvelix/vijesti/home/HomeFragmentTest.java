/*
 * Tests the home screen: one tab per category, each tab's feed and page view, and the floating
 * picker. The picker lists the current category's subcategories over an overlay, loads the one
 * tapped and closes; it narrows to a blank button while the list scrolls and gets its label back
 * when scrolling stops, and the video tab hides it. Rebuilding the fragment's view must not add
 * the category tabs twice.
 */
package hr.ralvelix.vijesti.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.utils.SectionCategories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class HomeFragmentTest extends AppTestBase {

    /**
     * True when any page view logged so far, not only the first, names the value.
     */
    private static boolean tracked(String value) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Gemius")) {
            if (item.msg.contains("FULL_PAGEVIEW {ekran=" + value + "}")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachCategoryTabShowsItsOwnFeedAndIsTracked() throws Exception {
        MainActivity main = startMain();
        final View root = main.getWindow().getDecorView();
        TabLayout tabs = root.findViewById(R.id.tab);
        // The titles each of the four tabs should list, by tab index.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Sabor izglasao novi zakon o prometu", "Zagreb dobiva novu tramvajsku liniju", "Sunčan vikend na cijeloj obali"),
                Arrays.asList("Dinamo slavio u derbiju", "Rukometaši spremni za prvenstvo"),
                Arrays.asList("Festival filma u Puli počinje u petak", "Pet savjeta za zdraviji doručak"),
                Arrays.asList("Video: otvorenje novog mosta", "Video: regata u Splitu"));
        // Tab 0 is already selected at start, so walking from the last tab down makes every select
        // a real change.
        for (int i = 3; i >= 0; i--) {
            tabs.getTabAt(i).select();
            final List<String> titles = expected.get(i);
            await(() -> listedTitles(root).equals(titles));
            // Each tab's page view is logged under the tab's own text.
            assertTrue(tracked(tabs.getTabAt(i).getText().toString()));
        }
        assertTrue(server.requests.containsAll(Arrays.asList("GET /naslovnica/page.xml", "GET /sport/page.xml",
                "GET /magazin/page.xml", "GET /naslovnica/video.xml")));
    }

    @Test
    public void thePickerListsTheSubcategoriesAndLoadsTheOnePicked() throws Exception {
        MainActivity main = startMain();
        final View root = main.getWindow().getDecorView();
        // navigator is the home fragment's floating category picker.
        CategoryFab picker = ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("menu_fragment")).navigator;

        // Opening the picker fills llContent with one text row per subcategory of the current
        // category and shows the overlay behind it.
        picker.fab.performClick();
        ViewGroup list = root.findViewById(R.id.llContent);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(SectionCategories.getCategories("Naslovnica"), shown);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlOverlay).getVisibility());
        // Tapping the overlay closes the picker and removes every row, so it is opened again
        // before a pick.
        root.findViewById(R.id.rlOverlay).performClick();
        assertEquals(0, list.getChildCount());
        picker.fab.performClick();

        // Row 0 is Hrvatska: it loads that subcategory's feed, becomes the page's title and is
        // logged as category/subcategory, Naslovnica/Hrvatska.
        list.getChildAt(0).performClick();
        await(() -> listedTitles(root).equals(Arrays.asList("Obnova škola u Slavoniji", "Novi vlak za Rijeku")));
        assertEquals("Hrvatska", ((TextView) currentPage(root).findViewById(R.id.subcategory_title)).getText().toString());
        assertTrue(server.requests.contains("GET /vijesti/hrvatska.xml"));
        assertTrue(tracked("Naslovnica/Hrvatska"));
        // A pick also closes the picker, emptying the rows and hiding the overlay.
        assertEquals(0, list.getChildCount());
        assertEquals(View.GONE, root.findViewById(R.id.rlOverlay).getVisibility());
    }

    @Test
    public void scrollingCollapsesThePickerAndIdlingExtendsIt() throws Exception {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        CategoryFab picker = ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("menu_fragment")).navigator;
        RecyclerView list = currentList(root);

        // While the list scrolls the button narrows to the triple_and_half_margin width and its
        // label becomes a single space.
        list.smoothScrollBy(0, 200);
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.triple_and_half_margin), picker.fab.getLayoutParams().width);
        assertEquals(" ", picker.fab.getText().toString());

        final RecyclerView scrolled = list;
        // Once scrolling stops the button wraps its content again and shows defaultLabel.
        await(() -> scrolled.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, picker.fab.getLayoutParams().width);
        assertEquals(picker.defaultLabel, picker.fab.getText().toString());
    }

    @Test
    public void theVideoTabHidesThePicker() throws Exception {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        TabLayout tabs = root.findViewById(R.id.tab);

        // Tab 3, the video tab, makes the picker's container invisible; another category tab
        // brings it back.
        tabs.getTabAt(3).select();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.extend_fab_container).getVisibility());
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, root.findViewById(R.id.extend_fab_container).getVisibility());
    }

    @Test
    public void aViewMadeAgainShowsTheFourCategoriesOnce() throws Exception {
        MainActivity main = startMain();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("menu_fragment");

        // Detaching and attaching destroys and rebuilds the view, which must still hold four tabs,
        // not eight.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        assertEquals(4, ((TabLayout) home.getView().findViewById(R.id.tab)).getTabCount());
    }
}
