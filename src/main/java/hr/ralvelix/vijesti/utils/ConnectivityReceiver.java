package hr.ralvelix.vijesti.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the listener that HrtApplication.setListener stored whether the network is up after each
 * connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.showNoConnection(NetworkUtils.isNetworkAvailable(context));
        }
    }

    public interface ConnectivityListener {
        void showNoConnection(boolean isConnected);
    }
}
