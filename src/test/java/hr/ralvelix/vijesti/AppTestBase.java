package hr.ralvelix.vijesti;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.ralvelix.vijesti.data.local.AppDatabase;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.home.adapter.RssFeedAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * Starts the stand-in server for each test, points the app at it through the vijesti.server
 * setting, and gives every test a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Retrofit delivers callbacks on the main thread only where java.vm.name says Dalvik, as
        // on a device; the JVM under Robolectric says otherwise, so its platform is chosen as there.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        server = StubServer.start(0);
        System.setProperty("vijesti.server", server.url());
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        System.clearProperty("vijesti.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, as background work and responses arrive. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The titles of the feed list that shows on the screen, as its adapter holds them. */
    public static List<String> listedTitles(View root) {
        List<String> titles = new ArrayList<>();
        for (View list : views(root, R.id.rss_feed_list)) {
            RssFeedAdapter adapter = (RssFeedAdapter) ((RecyclerView) list).getAdapter();
            if (list.getGlobalVisibleRect(new Rect()) && adapter.items != null) {
                for (RssFeedItem item : adapter.items) {
                    titles.add(item.getTitle());
                }
            }
        }
        return titles;
    }

    /** Every view with the given id under the view. */
    public static List<View> views(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The texts of every TextView with the given id under the view that shows on the screen. */
    public static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }
}
