/*
 * Once the Firebase token for a news-switch click is available, it either unregisters the token
 * when all three switches are off or registers the tags that selectedSubscriptions builds. The
 * progress overlay is shown first and hidden later by NewsClearCallback or NewsSaveCallback.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import hr.ralvelix.vijesti.utils.NotificationHelper;

final class NewsTokenListener implements OnCompleteListener<InstanceIdResult> {

    final NewsSwitchListener switchListener;

    NewsTokenListener(NewsSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {

        // A failed task or a null result ends here before the overlay appears, and the switch
        // stays in its tapped state.
        if (!task.isSuccessful())
            return;

        if (task.getResult() == null)
            return;

        final String token = task.getResult().getToken();

        switchListener.fragment.progressView.setVisibility(View.VISIBLE);

        // The switch states are read when the token arrives, not at the moment of the tap.
        if (!switchListener.fragment.allSwitch.isChecked() &&
                !switchListener.fragment.newsSwitch.isChecked() &&
                !switchListener.fragment.sportSwitch.isChecked()) {

            NotificationHelper.unregisterToken(token, switchListener.fragment.getActivity(), new NewsClearCallback(this));

        } else {
            NotificationHelper.registerToken(token,
                    NotificationsFragment.selectedSubscriptions(switchListener.fragment),
                    switchListener.fragment.getActivity(),
                    new NewsSaveCallback(this));
        }
    }
}
