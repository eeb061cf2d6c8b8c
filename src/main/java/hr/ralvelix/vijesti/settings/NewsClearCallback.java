package hr.ralvelix.vijesti.settings;

import android.view.View;

import hr.ralvelix.vijesti.data.remote.FeedCallback;

/**
 * Callback for unregistering after the last switch was turned off.
 */
final class NewsClearCallback implements FeedCallback {

    final NewsTokenListener tokenListener;

    NewsClearCallback(NewsTokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    @Override
    public final void onSuccess() {

        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);

        tokenListener.switchListener.fragment.resetSwitches();
    }

    @Override
    public final void onFailure() {

        // On failure the switches keep their tapped state; stored tags are not reloaded.
        tokenListener.switchListener.fragment.progressView.setVisibility(View.GONE);
    }
}
