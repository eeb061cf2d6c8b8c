/*
 * Handles the register request AllTokenListener sends when the all switch is off but news or sport
 * is still on. Success and failure do the same thing: they hide the progress overlay and, while
 * the activity lives, redraw the switches from NotificationHelper.loadTags. The screen then
 * follows the stored tags rather than the tap itself.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.utils.NotificationHelper;

final class AllSaveCallback implements FeedCallback {

    final AllTokenListener tokenListener;

    AllSaveCallback(AllTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public final void onSuccess() {

        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        // Refreshes only while getActivity() is non-null, not finishing and not destroyed, because loadTags
        // is called with it.
        if (tokenListener.switchListener.fragment.getActivity() != null &&
                !tokenListener.switchListener.fragment.getActivity().isFinishing() &&
                !tokenListener.switchListener.fragment.getActivity().isDestroyed()) {

            tokenListener.switchListener.fragment.applySubscriptions(
                    NotificationHelper.loadTags(tokenListener.switchListener.fragment.getActivity()));
        }
    }

    @Override
    public final void onFailure() {

        // Failure takes the same redraw as success, so a rejected save still leaves the switches
        // matching loadTags instead of the state the user tapped in.
        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        if (tokenListener.switchListener.fragment.getActivity() != null &&
                !tokenListener.switchListener.fragment.getActivity().isFinishing() &&
                !tokenListener.switchListener.fragment.getActivity().isDestroyed()) {

            tokenListener.switchListener.fragment.applySubscriptions(
                    NotificationHelper.loadTags(tokenListener.switchListener.fragment.getActivity()));
        }
    }
}
