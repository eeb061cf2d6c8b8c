/*
 * Sends one full page-view audience event through the Gemius SDK, built fresh on each call and
 * carrying a single extra key/value parameter.
 */
package hr.ralvelix.vijesti.utils;

import android.content.Context;

import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;

public final class PageViewTracker {
    public static void trackPageView(Context context, String key, String value) {
        AudienceEvent event = new AudienceEvent(context);
        event.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
        event.addExtraParameter(key, value);
        event.sendEvent();
    }
}
