/*
 * Robolectric tests of the settings screens. The settings tab rows in MainActivity start
 * SettingsActivity with a detail key in the "settings_detail_key" extra. SettingsActivity uses
 * that key to choose the fragment in settings_container and the toolbar title. The terms fragment
 * loads a web page, and the apps fragment opens store listings. The helpers build a
 * SettingsActivity and read back what it shows, while startMain, navigate, setOnline and
 * installAppFor come from AppTestBase.
 */
package hr.ralvelix.vijesti.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsScreensTest extends AppTestBase {

    /**
     * Runs SettingsActivity through create, start and resume with setup(). A null key leaves the
     * extra out entirely, which is how the detail test checks the no-key case.
     */
    private static SettingsActivity open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        if (key != null) {
            intent.putExtra("settings_detail_key", key);
        }
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * Returns null when the activity put no fragment in the container, as happens for an unknown
     * key.
     */
    private static Fragment shown(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static String title(SettingsActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void theRowsOpenTheirDetailScreensAndTermsOnlyOnline() throws Exception {
        MainActivity main = startMain();
        View rows = navigate(main, R.id.navigation_settings).getView();
        // The version row's title is the version label, a space, then the version name, here
        // 1.5.1.
        assertEquals(main.getString(R.string.version) + " 1.5.1",
                ((TextView) rows.findViewById(R.id.app_version).findViewById(R.id.settings_item_title)).getText().toString());
        assertEquals(View.VISIBLE, rows.findViewById(R.id.notifications).findViewById(R.id.settings_item_description).getVisibility());

        // The ids and keys arrays are parallel: clicking the row at index i must start
        // SettingsActivity with the key at the same index.
        int[] ids = {R.id.notifications, R.id.rules, R.id.hrt_apps};
        String[] keys = {"fragment_notifications", "fragment_terms", "fragment_hrt_apps"};
        for (int i = 0; i < ids.length; i++) {
            rows.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent from its own click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(keys[i], intent.getStringExtra("settings_detail_key"));
        }

        // With the network off, neither the terms row nor the version row queues an intent, so the
        // next started activity is null.
        setOnline(false);
        rows.findViewById(R.id.rules).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        rows.findViewById(R.id.app_version).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theDetailScreenShowsTheFragmentForItsKey() {
        SettingsActivity notifications = open("fragment_notifications");
        assertTrue(shown(notifications) instanceof NotificationsFragment);
        assertEquals(notifications.getString(R.string.notifications), title(notifications));

        SettingsActivity apps = open("fragment_hrt_apps");
        assertTrue(shown(apps) instanceof HrtAppsFragment);
        assertEquals(apps.getString(R.string.hrt_apps), title(apps));

        // An unknown key leaves the container empty and sets the title to a single space, yet the
        // activity stays open.
        SettingsActivity unknown = open("fragment_weather");
        assertNull(shown(unknown));
        assertEquals(" ", title(unknown));

        // A missing key makes the activity finish during setup, and the home (up) item finishes an
        // open one.
        assertTrue(open(null).isFinishing());
        assertTrue(shadowOf(unknown).clickMenuItem(android.R.id.home));
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void theTermsScreenLoadsTheTermsPage() {
        SettingsActivity terms = open("fragment_terms");

        assertEquals(terms.getString(R.string.terms_and_conditions), title(terms));
        WebView web = shown(terms).getView().findViewById(R.id.web_view);
        // The expected URL ends in a space, so the fragment must pass exactly that string to
        // loadUrl.
        assertEquals("https://www.newsbroadcaster.example/terms-of-use ", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anAppRowOpensItsStoreListingOrTheStorePageWithoutAStoreApp() {
        SettingsActivity apps = open("fragment_hrt_apps");
        View rows = shown(apps).getView();
        // With checkActivities on, starting an intent that no installed activity resolves throws,
        // so each click must pick a target the device can handle.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At this point only an https handler for play.google.com exists, so the radio row falls
        // back to the web store page.
        installAppFor(Intent.ACTION_VIEW, "https", "play.google.com");

        rows.findViewById(R.id.hrt_radio).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.audio"), shadowOf(apps).getNextStartedActivity().getData());

        installAppFor(Intent.ACTION_VIEW, "market", "details");
        int[] ids = {R.id.hrti, R.id.hrt_radio, R.id.hrt_meteo, R.id.hrt_teletekst};
        String[] packages = {"com.example.player", "com.example.audio", "com.example.forecast", "com.example.infopages"};
        for (int i = 0; i < ids.length; i++) {
            rows.findViewById(ids[i]).performClick();
            assertEquals(Uri.parse("market://details?id=" + packages[i]), shadowOf(apps).getNextStartedActivity().getData());
        }
    }
}
