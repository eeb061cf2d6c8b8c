/*
 * Starts the all-switch flow. Each click asks Firebase for the instance ID and hands the pending
 * task to a new AllTokenListener, which reads the switch states once the token arrives.
 */
package hr.ralvelix.vijesti.settings;

import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

final class AllSwitchListener implements View.OnClickListener {

    final NotificationsFragment fragment;

    AllSwitchListener(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new AllTokenListener(this));
    }
}
