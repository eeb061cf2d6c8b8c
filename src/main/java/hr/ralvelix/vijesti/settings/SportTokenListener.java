package hr.ralvelix.vijesti.settings;

import android.view.View;

import com.google.android.gms.g.h;
import com.google.firebase.iid.w;

import hr.ralvelix.vijesti.utils.NotificationHelper;

/**
 * Sends the whole current selection, not just the sport change, so the news switch state goes
 * along too.
 */
final class SportTokenListener implements com.google.android.gms.g.c_2<w> {

    final SportSwitchListener switchListener;

    SportTokenListener(SportSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public final void a(h<w> task) {

        // A failed or empty token result drops the click silently, without showing progress.
        if (!task.b())
            return;

        if (task.d() == null)
            return;

        final String token = task.d().b();

        switchListener.fragment.progressView.setVisibility(View.VISIBLE);

        // All switches off means unregister, because an empty tag list would be read back as
        // "all".
        if (!switchListener.fragment.allSwitch.isChecked() &&
                !switchListener.fragment.newsSwitch.isChecked() &&
                !switchListener.fragment.sportSwitch.isChecked()) {

            NotificationHelper.unregisterToken(token, switchListener.fragment.l(), new SportClearCallback(this));

        } else {
            NotificationHelper.registerToken(token,
                    NotificationsFragment.selectedSubscriptions(switchListener.fragment),
                    switchListener.fragment.l(),
                    new SportSaveCallback(this));
        }
    }
}
