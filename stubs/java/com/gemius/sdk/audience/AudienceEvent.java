// Stand-in for the Gemius audience SDK: sendEvent logs the event under the tag "Gemius" instead of
// sending it to the hit collector.
package com.gemius.sdk.audience;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudienceEvent extends BaseEvent {

    private EventType eventType;
    private final Map<String, String> extraParameters = new LinkedHashMap<>();

    public AudienceEvent(Context context) {
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void addExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void sendEvent() {
        AudienceConfig config = AudienceConfig.getSingleton();
        Log.i("Gemius", config.hitCollectorHost + " " + config.scriptIdentifier
                + " " + eventType + " " + extraParameters);
    }
}
