/*
 * Handles the unregister request NewsTokenListener sends when a news tap leaves every switch off.
 * Success hides the progress overlay and unchecks all three switches without consulting storage.
 * Failure hides the overlay and, while the activity lives, redraws the switches from
 * NotificationHelper.loadTags.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.utils.NotificationHelper;

final class NewsClearCallback implements FeedCallback {

    final NewsTokenListener tokenListener;

    NewsClearCallback(NewsTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public final void onSuccess() {

        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        // resetSwitches needs no activity, so success runs without the lifecycle check used on
        // failure.
        tokenListener.switchListener.fragment.resetSwitches();
    }

    @Override
    public final void onFailure() {

        // On failure the stored tags are reloaded, so the switches show the subscriptions the
        // server still holds.
        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        // Skipped once the activity is null, finishing or destroyed, since loadTags is read
        // through it.
        if (tokenListener.switchListener.fragment.getActivity() != null &&
                !tokenListener.switchListener.fragment.getActivity().isFinishing() &&
                !tokenListener.switchListener.fragment.getActivity().isDestroyed()) {

            tokenListener.switchListener.fragment.applySubscriptions(
                    NotificationHelper.loadTags(tokenListener.switchListener.fragment.getActivity()));
        }
    }
}
