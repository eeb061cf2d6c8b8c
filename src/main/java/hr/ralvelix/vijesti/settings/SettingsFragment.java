/*
 * Builds the settings menu from item views that share the same child views, and opens a detail
 * screen for three of them. onCreateView fills in the titles, the notifications description and
 * the arrows, then routes clicks to this fragment. onClick records a page view with
 * PageViewTracker and starts SettingsActivity with an extra naming the detail to show. The version
 * row only shows text and gets no click listener, so taps on it do nothing.
 */
package hr.ralvelix.vijesti.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.utils.NetworkUtils;
import hr.ralvelix.vijesti.utils.PageViewTracker;

public final class SettingsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private View notificationsItem;
    private View rulesItem;
    private View hrtAppsItem;
    private View versionItem;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Each item carries its own title, description, arrow and divider views, so these are
        // looked up inside the item rather than in rootView.
        notificationsItem = rootView.findViewById(R.id.notifications);

        rulesItem = rootView.findViewById(R.id.rules);

        hrtAppsItem = rootView.findViewById(R.id.hrt_apps);

        versionItem = rootView.findViewById(R.id.app_version);

        ((TextView) notificationsItem.findViewById(R.id.settings_item_title))
                .setText(R.string.notifications);

        // Only the notifications row makes its description visible; the other rows leave it as the
        // layout sets it.
        TextView description = notificationsItem.findViewById(R.id.settings_item_description);
        description.setText(R.string.notifications_description);
        description.setVisibility(View.VISIBLE);

        notificationsItem.findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);

        ((TextView) rulesItem.findViewById(R.id.settings_item_title))
                .setText(R.string.terms_and_conditions);

        // The arrow is shown on the three rows that open a detail screen, but not on the version
        // row.
        rulesItem.findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);

        ((TextView) hrtAppsItem.findViewById( R.id.settings_item_title)).setText(R.string.hrt_apps);

        hrtAppsItem.findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);

        ((TextView) versionItem.
                findViewById(R.id.settings_item_title)).
                setText(requireContext().getResources().getString(R.string.version) + " 1.5.1");

        versionItem.
                findViewById(R.id.divider).
                setVisibility(View.GONE);

        rulesItem.setOnClickListener(this);

        hrtAppsItem.setOnClickListener(this);

        notificationsItem.setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void onClick(View view) {

        // Every handled case first checks for an activity, because both the tracker and the intent
        // use it.
        switch (view.getId()) {

            case R.id.notifications:

                if (getActivity() != null) {
                    // The page view is recorded under "ekran" with the same localized title that
                    // the row shows.
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.notifications));
                    openSettingsDetail(getActivity(), "settings_detail_key", "fragment_notifications");
                }
                break;
            case R.id.rules:

                // The terms row also needs a network connection. Without one, the tap does
                // nothing, not even the page view.
                if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity())) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.terms_and_conditions));
                    openSettingsDetail(getActivity(), "settings_detail_key", "fragment_terms");
                }
                break;

            case R.id.hrt_apps:
                if (getActivity() != null) {
                    PageViewTracker.trackPageView(getActivity(), "ekran", requireContext().getResources().getString(R.string.hrt_apps));
                    openSettingsDetail(getActivity(), "settings_detail_key", "fragment_hrt_apps");
                }
                break;

            default:break;
        }
    }

    /**
     * The extra under key tells SettingsActivity which detail to show, for example
     * "fragment_terms". SINGLE_TOP stops a second copy from being stacked when that activity is
     * already on top.
     */
    private void openSettingsDetail(Context context, String key, String item) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(key, item);
        startActivity(intent);
    }
}
