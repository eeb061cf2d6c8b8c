/*
 * Hosts one settings detail screen, chosen by the "settings_detail_key" intent extra. onCreate
 * sets the toolbar as the action bar with an up arrow, then gives it a title and places the
 * matching fragment in settings_container. Without the extra the activity finishes at once, and an
 * unknown key leaves the container empty. Up behaves like back.
 */
package hr.ralvelix.vijesti.settings;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;

public class SettingsActivity extends AppCompatActivity {

    private String detailKey;

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("settings_detail_key")) {
            // detailKey stays null only when the extra is absent, which makes the activity finish
            // below. A present key with a null value becomes "", which falls to the default
            // branch.
            detailKey = getIntent().getExtras().getString("settings_detail_key", "");
        }

        toolbar = findViewById(R.id.toolbar);
        // A single space keeps the title blank until a known key replaces it; an unknown key keeps
        // it blank.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (detailKey != null) {
            switch (detailKey) {

                case "fragment_hrt_apps":
                    toolbar.setTitle(R.string.hrt_apps);
                    showFragment(new HrtAppsFragment());
                    break;

                case "fragment_notifications":
                    toolbar.setTitle(R.string.notifications);
                    showFragment(new NotificationsFragment());
                    break;

                case "fragment_terms":
                    toolbar.setTitle(R.string.terms_and_conditions);
                    showFragment(new TermsFragment());
                    break;

                // An unknown key keeps the activity open, showing only the toolbar over an empty
                // container.
                default:
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * This runs on every onCreate, including recreation, so a restored fragment is replaced by a
     * fresh one. No back-stack entry is added, so back finishes the activity.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, fragment).commit();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Since no fragment is on the back stack, up closes the activity just as back does.
        onBackPressed();
        return true;
    }
}
