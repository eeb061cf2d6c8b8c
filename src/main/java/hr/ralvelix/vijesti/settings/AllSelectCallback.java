/*
 * Handles the register request that AllTokenListener sends with an empty tag list when the all
 * switch is turned on. Either result hides the progress overlay and, while the activity lives,
 * redraws the switches from NotificationHelper.loadTags. An empty list there checks the all switch
 * and disables news and sport, as applySubscriptions shows.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.utils.NotificationHelper;

final class AllSelectCallback implements FeedCallback {

    final AllTokenListener tokenListener;

    AllSelectCallback(AllTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public final void onSuccess() {

        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        // loadTags is given getActivity(), so the refresh only runs while getActivity() exists and is neither
        // finishing nor destroyed.
        if (tokenListener.switchListener.fragment.getActivity() != null &&
                !tokenListener.switchListener.fragment.getActivity().isFinishing() &&
                !tokenListener.switchListener.fragment.getActivity().isDestroyed()) {

            tokenListener.switchListener.fragment.applySubscriptions(
                    NotificationHelper.loadTags(tokenListener.switchListener.fragment.getActivity()));
        }
    }

    @Override
    public final void onFailure() {

        // On failure the redraw replaces what AllTokenListener set in advance, including the
        // disabled news and sport switches, with whatever loadTags returns.
        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        if (tokenListener.switchListener.fragment.getActivity() != null &&
                !tokenListener.switchListener.fragment.getActivity().isFinishing() &&
                !tokenListener.switchListener.fragment.getActivity().isDestroyed()) {

            tokenListener.switchListener.fragment.applySubscriptions(
                    NotificationHelper.loadTags(tokenListener.switchListener.fragment.getActivity()));
        }
    }
}
