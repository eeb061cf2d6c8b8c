/*
 * Keeps the process-wide Application object, configures the Gemius audience SDK at startup and
 * installs MultiDex before anything else loads. getInstance returns the object stored in onCreate,
 * so it is null before onCreate runs. setListener writes into ConnectivityReceiver's single static
 * listener field.
 */
package hr.ralvelix.vijesti;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceConfig;

import hr.ralvelix.vijesti.utils.ConnectivityReceiver;

public class HrtApplication extends Application {

    private static HrtApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Config.setAppInfo(getResources().getString(R.string.app_name), "1.5.1");
        AudienceConfig.getSingleton().setHitCollectorHost("https://hr.hit.gemius.pl");
        AudienceConfig.getSingleton().setScriptIdentifier("YOUR_GEMIUS_SCRIPT_IDENTIFIER");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }

    public static synchronized HrtApplication getInstance() {
        return instance;
    }

    /**
     * The field is static and shared, so only the most recently set listener receives connectivity
     * changes.
     */
    public static void setListener(ConnectivityReceiver.ConnectivityListener listener) {
        ConnectivityReceiver.listener = listener;
    }
}
