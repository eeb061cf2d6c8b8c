/*
 * Checks two parts of MainActivity's frame: the no-connection bar, which follows the network state
 * announced by broadcast, and the bottom navigation, which swaps the screen held under the
 * menu_fragment tag and logs a page view named after it.
 */
package hr.ralvelix.vijesti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.ralvelix.vijesti.home.HomeFragment;
import hr.ralvelix.vijesti.search.SearchFragment;
import hr.ralvelix.vijesti.settings.ContactFragment;
import hr.ralvelix.vijesti.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends AppTestBase {

    @Test
    public void theNoConnectionBarFollowsTheNetwork() throws Exception {
        MainActivity main = startMain();
        View bar = main.findViewById(R.id.rl_no_connection);

        // Changing the shadow network alone shows nothing; the bar only updates when the
        // connectivity broadcast reaches the receiver, which then reads the network again.
        setOnline(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        setOnline(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void theBottomNavigationSwitchesScreensAndTracksThem() throws Exception {
        MainActivity main = startMain();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // The three arrays line up by index; home comes last so the check after the loop sees its
        // front-page feed.
        int[] items = {R.id.navigation_contact, R.id.navigation_settings, R.id.navigation_search, R.id.navigation_home};
        Class<?>[] screens = {ContactFragment.class, SettingsFragment.class, SearchFragment.class, HomeFragment.class};
        String[] names = {"Kontakt", "Postavke", "Pretraga", "Naslovnica"};
        for (int i = 0; i < items.length; i++) {
            // Clearing the log makes entry 0 the page view of this navigation alone.
            ShadowLog.clear();
            navigation.setSelectedItemId(items[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screens[i].isInstance(main.getSupportFragmentManager().findFragmentByTag("menu_fragment")));
            assertTrue(ShadowLog.getLogsForTag("Gemius").get(0).msg.endsWith("FULL_PAGEVIEW {ekran=" + names[i] + "}"));
        }
        final View root = main.getWindow().getDecorView();
        // Going back to home loads the front page again, whose feed from the test server has three
        // items.
        await(() -> listedTitles(root).size() == 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.logo_image).getVisibility());
    }
}
