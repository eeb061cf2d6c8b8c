/*
 * Turns a click on the all switch into a subscription request once the Firebase instance token is
 * known. It reads the fragment's switches at completion time, shows the progress overlay and calls
 * NotificationHelper with AllSelectCallback, AllClearCallback or AllSaveCallback, and the callback
 * later hides the overlay.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.ArrayList;

final class AllTokenListener implements OnCompleteListener<InstanceIdResult> {

    final AllSwitchListener switchListener;

    AllTokenListener(AllSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {

        // A failed task or a null result returns before the overlay appears, so the switch keeps
        // its tapped state and nothing is sent.
        if (!task.isSuccessful())
            return;

        if (task.getResult() == null)
            return;

        final String token = task.getResult().getToken();

        switchListener.fragment.progressView.setVisibility(View.VISIBLE);

        if (switchListener.fragment.allSwitch.isChecked()) {
            // An empty tag list stands for the all case, matching how applySubscriptions reads an
            // empty list as every category.
            NotificationHelper.registerToken(token,
                    new ArrayList<>(),
                    switchListener.fragment.getActivity(),
                    new AllSelectCallback(this));

            switchListener.fragment.newsSwitch.setEnabled(false);
            switchListener.fragment.sportSwitch.setEnabled(false);

        } else {
            // allSwitch is already off here, so the token is unregistered only when news and sport
            // are also off. Otherwise the checked categories are registered and both switches are
            // enabled again.
            if (!switchListener.fragment.allSwitch.isChecked() &&
                    !switchListener.fragment.newsSwitch.isChecked() &&
                    !switchListener.fragment.sportSwitch.isChecked()) {

                NotificationHelper.unregisterToken(token, switchListener.fragment.getActivity(), new AllClearCallback(this));

            } else {
                NotificationHelper.registerToken(token,
                        NotificationsFragment.selectedSubscriptions(switchListener.fragment),
                        switchListener.fragment.getActivity(),
                        new AllSaveCallback(this));
            }

            switchListener.fragment.newsSwitch.setEnabled(true);
            switchListener.fragment.sportSwitch.setEnabled(true);
        }
    }
}
