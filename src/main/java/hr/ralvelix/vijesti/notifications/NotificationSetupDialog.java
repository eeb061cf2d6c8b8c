/*
 * Dialog that lets the user pick which push categories to receive: all news, or the "vijesti" and
 * "sport" categories. It has no title and ignores touches outside it. The "all" switch locks and
 * clears the two category switches. The set button checks system notification permission: if it is
 * granted, the button fetches the Firebase instance token, registers it with the chosen tags or
 * unregisters it when nothing is on, and dismisses. If permission is off, it opens the system
 * notification settings instead.
 */
package hr.ralvelix.vijesti.notifications;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.ArrayList;

public final class NotificationSetupDialog extends DialogFragment {

    private View rootView;
    private Switch allSwitch;
    private Switch newsSwitch;
    private Switch sportSwitch;
    private Button setButton;

    /**
     * Holds whether the system allows this app's notifications; read when the view is created and
     * again on every click.
     */
    private boolean areNotificationsEnabled;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Only outside touches are blocked; the back button can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_notification_setup,
                container);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setButton = view.findViewById(R.id.button_set);
        allSwitch = view.findViewById(R.id.btn_switch_all);
        newsSwitch = view.findViewById(R.id.btn_switch_news);
        sportSwitch = view.findViewById(R.id.btn_switch_sport);

        // When getActivity() is null the flag keeps its default of false, so the dialog acts as if
        // notifications were off.
        if (getActivity() != null) {
            areNotificationsEnabled =
                    NotificationManagerCompat.from(getActivity())
                            .areNotificationsEnabled();
        }

        // With permission granted the dialog starts on "all", with the categories locked. Without
        // permission everything starts off and the categories stay editable.
        if (areNotificationsEnabled) {
            allSwitch.setChecked(true);
            newsSwitch.setChecked(false);
            sportSwitch.setChecked(false);

            newsSwitch.setEnabled(false);
            sportSwitch.setEnabled(false);
        } else {
            allSwitch.setChecked(false);
            newsSwitch.setChecked(false);
            sportSwitch.setChecked(false);

            newsSwitch.setEnabled(true);
            sportSwitch.setEnabled(true);
        }

        // Checking "all" locks and clears both categories. Unchecking it only unlocks them and
        // leaves them off, so the user must pick again.
        allSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    newsSwitch.setEnabled(false);
                    sportSwitch.setEnabled(false);

                    newsSwitch.setChecked(false);
                    sportSwitch.setChecked(false);
                } else {
                    newsSwitch.setEnabled(true);
                    sportSwitch.setEnabled(true);
                }
            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When system notifications are off, the button only opens settings. The dialog
                // stays open and the preference below is not written. They are read again on each
                // click, so turning them on in settings takes effect on return.
                areNotificationsEnabled = NotificationManagerCompat.from(view.getContext())
                        .areNotificationsEnabled();
                if (areNotificationsEnabled) {

                    // The token arrives asynchronously. The switches are read when the task
                    // completes, not at click time.
                    FirebaseInstanceId.getInstance()
                            .getInstanceId()
                            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(Task<InstanceIdResult> task) {
                                    if (!task.isSuccessful()) {
                                        return;
                                    }

                                    if (task.getResult() == null) {
                                        return;
                                    }

                                    // Reached only after a successful task with a non-null result;
                                    // otherwise nothing is registered and the dialog stays open.
                                    String token = task.getResult().getToken();

                                    // Checking "all" forces both categories off, so "all"
                                    // registers with an empty tag list. For example, "all" gives
                                    // [], and news plus sport gives ["vijesti", "sport"].
                                    if (allSwitch.isChecked()
                                            || newsSwitch.isChecked()
                                            || sportSwitch.isChecked()) {

                                        ArrayList<String> tags = new ArrayList<>();

                                        if (newsSwitch.isChecked()) {
                                            tags.add("vijesti");
                                        }

                                        if (sportSwitch.isChecked()) {
                                            tags.add("sport");
                                        }

                                        NotificationHelper.registerToken(token, tags, getActivity(), null);

                                    } else {
                                        // With every switch off, the token is unregistered
                                        // instead.
                                        NotificationHelper.unregisterToken(token, getActivity(), null);
                                    }

                                    // The fragment may have been removed while the token request
                                    // ran, so dismiss is called only while it is still added.
                                    if (isAdded()) {
                                        dismiss();
                                    }
                                }
                            });

                    // Written right after the token request starts, before its result is known, so
                    // the flag is false even if the token fetch later fails.
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putBoolean("should.show.notificationsetup.dialog.key", false)
                            .apply();

                } else {
                    NotificationHelper.openNotificationSettings(getActivity());
                }
            }
        });
    }
}
