/*
 * Follows SplashScreenActivity's routes into MainActivity: online it fetches the front page,
 * stores it and then starts MainActivity; offline it starts MainActivity at once; when the fetch
 * fails it still moves on. A notification launch skips the fetch and hands its article address on,
 * so MainActivity opens the detail screen.
 */
package hr.ralvelix.vijesti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import hr.ralvelix.vijesti.data.local.AppDatabase;
import hr.ralvelix.vijesti.home.RssFeedDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SplashScreenActivityTest extends AppTestBase {

    @Test
    public void fetchesTheFrontPageThenOpensMainActivityShowingIt() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The fetch runs in the background, so the next activity appears only after its response
        // is handled.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(server.requests.contains("GET /naslovnica/page.xml"));
        // The rows land under Naslovnica and Sve, the pair whose titles MainActivity then shows.
        await(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).feedDao()
                .getItemsSync("Naslovnica", "Sve").size() == 3);

        // Building MainActivity from the intent the splash started mirrors the hand-over on a
        // device.
        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> listedTitles(main.getWindow().getDecorView()).equals(Arrays.asList(
                "Sabor izglasao novi zakon o prometu", "Zagreb dobiva novu tramvajsku liniju", "Sunčan vikend na cijeloj obali")));
        // The first tracking log entry names the app and its version; the second is the front
        // page's page view.
        assertEquals("app Vijesti 1.5.1", ShadowLog.getLogsForTag("Gemius").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("Gemius").get(1).msg.startsWith("https://hr.hit.gemius.pl YOUR_GEMIUS_SCRIPT_IDENTIFIER FULL_PAGEVIEW"));
    }

    @Test
    public void offlineOpensMainActivityAtOnce() {
        // Offline, the splash starts MainActivity during setup without waiting, and no request
        // reaches the server.
        setOnline(false);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aFailedFetchOpensMainActivityWithWhatIsStored() throws Exception {
        // With the server down the fetch fails, yet the splash still finishes and starts
        // MainActivity with whatever the database holds.
        server.stop();
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        await(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotificationLaunchOpensTheArticleThroughMainActivity() {
        // The newsUrl extra marks a notification launch; the splash forwards it without fetching,
        // and MainActivity passes it on as the url extra of RssFeedDetailActivity.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class)
                .putExtra("newsUrl", "https://www.ralvelix.hr/vijesti/vlak-rijeka");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(server.requests.isEmpty());

        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent article = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(RssFeedDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://www.ralvelix.hr/vijesti/vlak-rijeka", article.getStringExtra("url"));
    }
}
