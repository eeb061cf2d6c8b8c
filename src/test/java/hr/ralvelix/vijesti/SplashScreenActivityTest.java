package hr.ralvelix.vijesti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import hr.ralvelix.vijesti.data.local.AppDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashScreenActivityTest extends AppTestBase {

    @Test
    public void fetchesTheFrontPageThenOpensMainActivityShowingIt() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(server.requests.contains("GET /naslovnica/page.xml"));
        await(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).feedDao()
                .getItemsSync("Naslovnica", "Sve").size() == 3);

        final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> listedTitles(main.getWindow().getDecorView()).equals(Arrays.asList(
                "Sabor izglasao novi zakon o prometu", "Zagreb dobiva novu tramvajsku liniju", "Sunčan vikend na cijeloj obali")));
    }
}
