package hr.ralvelix.vijesti;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.ralvelix.vijesti.data.local.AppDatabase;
import hr.ralvelix.vijesti.data.remote.FeedCallback;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.StubServer;

/**
 * Starts the stand-in server for each test, points the app at it through the vijesti.server
 * setting, and gives every test a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected ActivityController<MainActivity> mainController;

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

    /** A callback that notes each outcome in the list. */
    protected static FeedCallback recording(final List<String> outcomes) {
        return new FeedCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFailure() {
                outcomes.add("failure");
            }
        };
    }

    /** Starts MainActivity on the home screen, without the first-launch dialog, once its list shows. */
    protected MainActivity startMain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("should.show.notificationsetup.dialog.key", false).commit();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainController.get();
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

    /** Shows the screen of the bottom navigation item in MainActivity and returns it. */
    protected static Fragment navigate(MainActivity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("menu_fragment");
    }

    /** Lets an app on the device handle intents with the action, scheme and host. */
    public static void installAppFor(String action, String scheme, String host) {
        ComponentName app = new ComponentName("com.example.handler", "com.example.handler." + scheme + host);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) {
            filter.addDataAuthority(host, null);
        }
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);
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
