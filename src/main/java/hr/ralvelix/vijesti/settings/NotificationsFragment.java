/*
 * Shows three category rows (all, news and sport), each with a switch, and keeps those switches in
 * step with the stored subscription tags. onCreateView picks a mode from the system notification
 * setting. With notifications allowed, the switches work and the rows are disabled. Otherwise the
 * switches are disabled and tapping a row opens the system settings. The package-private switches
 * and progressView are used by the switch listeners, token listeners and callbacks, which call
 * applySubscriptions, resetSwitches and selectedSubscriptions to read and redraw the state.
 */
package hr.ralvelix.vijesti.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.ArrayList;

public final class NotificationsFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private boolean notificationsEnabled;

    /**
     * These switches are package-private so the listener and callback classes can read and set
     * them directly.
     */
    Switch allSwitch;
    Switch newsSwitch;
    Switch sportSwitch;

    private View allCategory;
    private View newsCategory;
    private View sportCategory;

    /**
     * This overlay is shown by the token listeners while a request runs and hidden by each
     * callback in both outcomes.
     */
    FrameLayout progressView;

    /**
     * The switch listeners are attached even when getActivity() is null. In that case no enabled or checked
     * state is set here.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        progressView = rootView.findViewById(R.id.progress);

        allCategory = rootView.findViewById(R.id.notifications_category_all);
        newsCategory = rootView.findViewById(R.id.notifications_category_news);
        sportCategory = rootView.findViewById(R.id.notifications_category_sport);

        // Each row holds its own btn_switch and category_title, so the lookups go through the row
        // and not through rootView.
        allSwitch = allCategory.findViewById(R.id.btn_switch);
        newsSwitch = newsCategory.findViewById(R.id.btn_switch);
        sportSwitch = sportCategory.findViewById(R.id.btn_switch);

        ((TextView) allCategory.findViewById(R.id.category_title)).setText(R.string.notifications_category_all);
        ((TextView) newsCategory.findViewById(R.id.category_title)).setText(R.string.notifications_category_news);
        ((TextView) sportCategory.findViewById(R.id.category_title)).setText(R.string.notifications_category_sport);

        allCategory.setOnClickListener(this);
        newsCategory.setOnClickListener(this);
        sportCategory.setOnClickListener(this);

        if (getActivity() != null) {
            notificationsEnabled = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();

            if (notificationsEnabled) {
                SharedPreferences sharedPreferences =
                        getActivity().getSharedPreferences("hr.ralvelix.vijesti.notifications.global", Context.MODE_PRIVATE);

                // The rows are disabled while the switches are usable, so a tap on a row does not
                // open the system settings.
                setSwitchesEnabled(true);
                setCategoriesEnabled(false);

                // The global flag defaults to true when it is missing, so the stored tags are
                // shown. A false value unchecks every switch instead.
                if (sharedPreferences.getBoolean("notifications.global.key", true)) {
                    applySubscriptions(NotificationHelper.loadTags(getActivity()));
                } else {
                    resetSwitches();
                }

            } else {

                // With notifications blocked, the rows are the only active controls, and tapping
                // one opens the system notification settings.
                setSwitchesEnabled(false);
                setCategoriesEnabled(true);
            }
        }

        allSwitch.setOnClickListener(new AllSwitchListener(this));

        newsSwitch.setOnClickListener(new NewsSwitchListener(this));

        sportSwitch.setOnClickListener(new SportSwitchListener(this));

        return rootView;
    }

    @Override
    public final void onClick(View view) {
        // All three rows lead to the same settings screen, and any other id is ignored.
        switch (view.getId()) {
            case R.id.notifications_category_all:
            case R.id.notifications_category_news:
            case R.id.notifications_category_sport:
                NotificationHelper.openNotificationSettings(getActivity());
                break;
        }
    }

    private void setSwitchesEnabled(boolean enable) {
        allSwitch.setEnabled(enable);
        newsSwitch.setEnabled(enable);
        sportSwitch.setEnabled(enable);
    }

    private void setCategoriesEnabled(boolean enable) {
        allCategory.setEnabled(enable);
        sportCategory.setEnabled(enable);
        newsCategory.setEnabled(enable);
    }

    /**
     * Only the checked states change; the enabled flags keep their current values.
     */
    final void resetSwitches() {
        allSwitch.setChecked(false);
        newsSwitch.setChecked(false);
        sportSwitch.setChecked(false);
    }

    /**
     * For example, tags ["sport"] uncheck all, enable news and sport, leave news unchecked and
     * check sport.
     */
    void applySubscriptions(ArrayList<String> tags) {

        // An empty tag list means every category is subscribed
        if (tags.isEmpty()) {
            allSwitch.setChecked(true);

            newsSwitch.setEnabled(false);
            sportSwitch.setEnabled(false);
            newsSwitch.setChecked(false);
            sportSwitch.setChecked(false);

        } else {
            allSwitch.setChecked(false);

            newsSwitch.setEnabled(true);
            sportSwitch.setEnabled(true);

            newsSwitch.setChecked(tags.contains("vijesti"));
            sportSwitch.setChecked(tags.contains("sport"));
        }

    }

    /**
     * Builds the list from news and sport only and never reads allSwitch. For example, news on and
     * sport off gives ["vijesti"], and both off gives an empty list.
     */
    static ArrayList<String> selectedSubscriptions(NotificationsFragment fragment) {
        ArrayList<String> tags = new ArrayList<>();
        if (fragment.newsSwitch.isChecked())
            tags.add("vijesti");
        if (fragment.sportSwitch.isChecked())
            tags.add("sport");

        return tags;
    }
}
