/*
 * Handles the result of the unregister request that AllTokenListener sends when every switch is
 * off, reaching the NotificationsFragment through AllTokenListener and AllSwitchListener. Both
 * outcomes hide the progress overlay the token listener showed. Success unchecks all three
 * switches, while failure redraws them from NotificationHelper.loadTags.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.utils.NotificationHelper;

final class AllClearCallback implements FeedCallback {

    final AllTokenListener tokenListener;

    AllClearCallback(AllTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public final void onSuccess() {

        // The overlay is hidden before either branch runs, so it cannot stay visible after the
        // request ends.
        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        tokenListener.switchListener.fragment.resetSwitches();
    }

    @Override
    public final void onFailure() {

        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        // loadTags reads through the activity, so the redraw is skipped once the activity is gone.
        if (tokenListener.switchListener.fragment.getActivity() != null &&
                !tokenListener.switchListener.fragment.getActivity().isFinishing() &&
                !tokenListener.switchListener.fragment.getActivity().isDestroyed()) {

            tokenListener.switchListener.fragment.applySubscriptions(
                    NotificationHelper.loadTags(tokenListener.switchListener.fragment.getActivity()));
        }
    }
}
