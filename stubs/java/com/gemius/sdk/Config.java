// Stand-in for the Gemius audience SDK, which no package registry serves: it logs the app info
// and, in AudienceEvent, each event instead of sending them to a hit collector.
package com.gemius.sdk;

import android.util.Log;

public final class Config {

    public static void setAppInfo(String name, String version) {
        Log.i("Gemius", "app " + name + " " + version);
    }
}
