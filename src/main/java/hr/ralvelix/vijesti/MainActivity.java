/*
 * Main screen that hosts four bottom-navigation screens in one container, shows a no-connection
 * banner from connectivity broadcasts, and collapses or extends the home screen's category button
 * on scroll. onCreate wires the views, opens an article when started with a "notification_url"
 * extra, selects home on first creation and may show the notification setup dialog. The receiver
 * is registered in onResume and unregistered in onPause, and the activity is set as the static
 * listener, so banner updates arrive only while it is in the foreground. Category feeds report
 * scrolling to onScrollActiveChanged, which finds the current screen by tag.
 */
package hr.ralvelix.vijesti;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.ralvelix.vijesti.home.CategoryFab;
import hr.ralvelix.vijesti.home.CategoryFeedFragment;
import hr.ralvelix.vijesti.home.HomeFragment;
import hr.ralvelix.vijesti.home.RssFeedDetailActivity;
import hr.ralvelix.vijesti.notifications.NotificationSetupDialog;
import hr.ralvelix.vijesti.search.SearchFragment;
import hr.ralvelix.vijesti.settings.ContactFragment;
import hr.ralvelix.vijesti.settings.SettingsFragment;
import hr.ralvelix.vijesti.utils.ConnectivityReceiver;
import hr.ralvelix.vijesti.utils.PageViewTracker;

public class MainActivity extends AppCompatActivity implements CategoryFeedFragment.ScrollStateListener, ConnectivityReceiver.ConnectivityListener {

    private Toolbar toolbar;
    private ImageView logoImage;

    /**
     * Read once in onCreate; updateToolbarVisibility uses this stored value, not the live
     * configuration.
     */
    private int orientation;

    private BottomNavigationView bottomNavigation;
    private RelativeLayout noConnectionLayout;
    private ConnectivityReceiver connectivityReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        orientation = getResources().getConfiguration().orientation;
        toolbar = findViewById(R.id.toolbar);
        logoImage = findViewById(R.id.logo_image);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        noConnectionLayout = findViewById(R.id.rl_no_connection);
        // A space rather than an empty title keeps the toolbar from showing any visible text.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        connectivityReceiver = new ConnectivityReceiver();
        updateToolbarVisibility();


        // Only on first creation, so a recreated activity does not open the article again;
        // SplashScreenActivity supplies this extra from its "newsUrl" extra.
        if (getIntent().getExtras() != null && savedInstanceState == null) {
            String url = getIntent().getStringExtra("notification_url");

            if (url != null) {
                Intent i = new Intent(this, RssFeedDetailActivity.class);
                // If RssFeedDetailActivity is already in the task, the activities above it are
                // cleared.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("url", url);
                this.startActivity(i);
            }
        }

        // The listener must be set before setSelectedItemId below, so that selecting home runs it
        // and creates the HomeFragment.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem item) {
                // An unknown item id leaves this null, so false is returned and the item is not
                // shown as selected.
                Fragment fragment = null;
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        // Contact, settings and search set visibility themselves, so home must
                        // restore the orientation-based rule.
                        toolbar.setTitle(" ");
                        updateToolbarVisibility();
                        PageViewTracker.trackPageView(MainActivity.this, "ekran", getResources().getString(R.string.menu_home));
                        fragment = new HomeFragment();
                        break;
                    case R.id.navigation_contact:
                        toolbar.setTitle(R.string.menu_contact);
                        toolbar.setVisibility(View.VISIBLE);
                        logoImage.setVisibility(View.GONE);
                        PageViewTracker.trackPageView(MainActivity.this, "ekran", getResources().getString(R.string.menu_contact));
                        fragment = new ContactFragment();
                        break;
                    case R.id.navigation_settings:
                        toolbar.setTitle(R.string.menu_settings);
                        toolbar.setVisibility(View.VISIBLE);
                        logoImage.setVisibility(View.GONE);
                        PageViewTracker.trackPageView(MainActivity.this, "ekran", getResources().getString(R.string.menu_settings));
                        fragment = new SettingsFragment();
                        break;
                    case R.id.navigation_search:
                        toolbar.setVisibility(View.GONE);
                        logoImage.setVisibility(View.GONE);
                        PageViewTracker.trackPageView(MainActivity.this, "ekran", getResources().getString(R.string.menu_search));
                        fragment = new SearchFragment();
                        break;
                }
                if (fragment != null) {
                    // Every screen is added under the tag "menu_fragment", which onScrollActiveChanged
                    // uses to find the current screen.
                    getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, "menu_fragment").commit();
                    return true;
                }
                return false;
            }
        });

        // On recreation the fragment manager restores the current screen, so selecting again would
        // replace it with a fresh HomeFragment.
        if (savedInstanceState == null) {
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
        }

        bottomNavigation.setItemHorizontalTranslationEnabled(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The dialog appears on every launch until this preference is stored as false; a missing
        // key counts as true. On recreation the fragment manager has already restored it.
        if (prefs.getBoolean("should.show.notificationsetup.dialog.key", true)
                && fragmentManager.findFragmentByTag("NotificationSetupDialog") == null) {
            new NotificationSetupDialog().show(fragmentManager, "NotificationSetupDialog");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set before registering, so the first broadcast already has a receiver
        // for the banner.
        HrtApplication.getInstance().setListener(MainActivity.this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public final void onScrollActiveChanged(boolean collapsed) {
        if (getSupportFragmentManager().findFragmentByTag("menu_fragment") instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("menu_fragment");
            if (homeFragment != null && homeFragment.navigator != null) {
                CategoryFab categoryFab = homeFragment.navigator;
                ConstraintSet constraintSet = new ConstraintSet();
                int layout = collapsed ? R.layout.fab_collapsed : R.layout.fab_extended;
                constraintSet.clone(categoryFab.extendFabContainer.getContext(), layout);
                // Must start before the text change and applyTo so both changes animate over 150
                // ms.
                TransitionManager.beginDelayedTransition(categoryFab.extendFabContainer, new AutoTransition().setDuration(150));
                if (collapsed) {
                    categoryFab.fab.setText(" ");
                } else {
                    categoryFab.fab.setText(categoryFab.defaultLabel);
                }
                constraintSet.applyTo(categoryFab.extendFabContainer);
            }
        }
    }
    @Override
    public final void showNoConnection(boolean isConnected) {
        if (!isConnected) {
            noConnectionLayout.setVisibility(View.VISIBLE);
        } else {
            noConnectionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Phones in landscape hide both toolbar and logo; tablets (the is_tablet resource) and
     * portrait phones show both. For example, a phone in landscape gets both set to GONE.
     */
    private void updateToolbarVisibility() {
        if (!getResources().getBoolean(R.bool.is_tablet) && orientation != Configuration.ORIENTATION_PORTRAIT) {
            toolbar.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
        }
    }
}
