package hr.ralvelix.vijesti;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import hr.ralvelix.vijesti.data.local.AppDatabase;
import hr.ralvelix.vijesti.data.models.RssFeedItem;
import hr.ralvelix.vijesti.home.adapter.HomePagerAdapter;
import hr.ralvelix.vijesti.home.adapter.RssFeedAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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

    /** Starts MainActivity on the home screen, without the first-launch dialog, once its list shows. */
    protected MainActivity startMain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("should.show.notificationsetup.dialog.key", false).commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !listedTitles(main.getWindow().getDecorView()).isEmpty());
        return main;
    }

    /** Puts the device on a connected Wi-Fi network, or takes it off every network. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper until the condition holds, as background work and responses arrive. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The view of the home pager's current page. */
    public static View currentPage(View root) {
        ViewPager pager = root.findViewById(R.id.view_pager);
        return pager == null || pager.getAdapter() == null ? null
                : ((HomePagerAdapter) pager.getAdapter()).fragments.get(pager.getCurrentItem()).getView();
    }

    /** The feed list on the home pager's current page. */
    public static RecyclerView currentList(View root) {
        View page = currentPage(root);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rss_feed_list);
    }

    /** The titles the current page's feed list holds in its adapter. */
    public static List<String> listedTitles(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = currentList(root);
        RssFeedAdapter adapter = list == null ? null : (RssFeedAdapter) list.getAdapter();
        if (adapter != null && adapter.items != null) {
            for (RssFeedItem item : adapter.items) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }
}
