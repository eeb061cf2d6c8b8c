/*
 * Exercises the notification category switches on the settings screen, which SettingsActivity
 * opens when given "fragment_notifications" under "settings_detail_key". Three rows (all, news and
 * sport) each hold a switch, and the stored tag list drives them. An empty list checks all and
 * locks the others, while a stored global flag of false leaves every switch off. Each toggle
 * registers the device token with the chosen tags or unregisters it, showing a progress view
 * during the request. A failed request restores the switches from the stored tags. Register and
 * unregister are also called directly, and turning system notifications off makes the rows open
 * the settings.
 */
package hr.ralvelix.vijesti.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.google.firebase.iid.FirebaseInstanceId;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationsFragmentTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private SettingsActivity open() {
        Intent intent = new Intent(context, SettingsActivity.class).putExtra("settings_detail_key", "fragment_notifications");
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static Switch toggle(SettingsActivity activity, int row) {
        // Each row includes the same switch layout, so the switch is looked up inside the row's
        // own view.
        return activity.findViewById(row).findViewById(R.id.btn_switch);
    }

    /** all, news and sport: each switch's checked state and then its enabled state. */
    private static String state(SettingsActivity activity) {
        StringBuilder state = new StringBuilder();
        for (int row : new int[] {R.id.notifications_category_all, R.id.notifications_category_news, R.id.notifications_category_sport}) {
            state.append(toggle(activity, row).isChecked() ? "on" : "off").append(toggle(activity, row).isEnabled() ? " " : "(locked) ");
        }
        return state.toString().trim();
    }

    private static String token() {
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    @Test
    public void theSwitchesShowTheStoredTagsAnEmptyListMeaningAll() {
        // With nothing stored, the tags read as an empty list, which checks "all" and locks the
        // other two switches.
        assertEquals(Collections.emptyList(), NotificationHelper.loadTags(context));
        assertEquals("on off(locked) off(locked)", state(open()));

        // A stored ["sport"] turns all off and sport on, and none of the switches are locked.
        NotificationHelper.saveTags(new ArrayList<>(Collections.singletonList("sport")), context);
        assertEquals("off off on", state(open()));

        // A false global flag overrides the stored tags and leaves every switch off.
        NotificationHelper.saveGlobalEnabled(false, context);
        assertEquals("off off off", state(open()));
    }

    @Test
    public void eachSwitchRegistersTheTokenWithTheChosenTagsOrUnregistersIt() throws Exception {
        final SettingsActivity activity = open();
        final View progress = activity.findViewById(R.id.progress);

        toggle(activity, R.id.notifications_category_all).performClick();
        // Runs main looper tasks one at a time, up to 100, until the progress view shows, so the
        // VISIBLE state is caught before the request ends. The bound stops the loop if it never
        // shows.
        for (int task = 0; task < 100 && progress.getVisibility() != View.VISIBLE; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        await(() -> progress.getVisibility() == View.GONE);
        // After the delete, the server keeps no tags for the token, so it returns null.
        assertNull(server.tags(token()));
        assertTrue(server.requests.contains("POST /api/messaging/delete_device/"));
        // All three switches are off, but none is locked, so news and sport can be turned on next.
        assertEquals("off off off", state(activity));

        toggle(activity, R.id.notifications_category_news).performClick();
        // Checking news and then sport adds tags in click order, first ["vijesti"] and then
        // ["vijesti", "sport"]. Waiting for the progress view to reach GONE keeps the next click
        // from overlapping the running request.
        await(() -> Arrays.asList("vijesti").equals(server.tags(token())) && progress.getVisibility() == View.GONE);
        toggle(activity, R.id.notifications_category_sport).performClick();
        await(() -> Arrays.asList("vijesti", "sport").equals(server.tags(token())) && progress.getVisibility() == View.GONE);
        assertEquals("off on on", state(activity));
        assertEquals(Arrays.asList("vijesti", "sport"), NotificationHelper.loadTags(context));

        // Checking "all" again replaces the tags with an empty list and locks the other two
        // switches.
        toggle(activity, R.id.notifications_category_all).performClick();
        await(() -> Collections.emptyList().equals(server.tags(token())) && progress.getVisibility() == View.GONE);
        assertEquals("on off(locked) off(locked)", state(activity));
        assertEquals(Collections.emptyList(), NotificationHelper.loadTags(context));
    }

    @Test
    public void aFailedRegisterRestoresTheSwitchesFromTheStoredTags() throws Exception {
        // The stored tags start as ["vijesti"], and stopping the server makes the next register
        // fail.
        NotificationHelper.saveTags(new ArrayList<>(Collections.singletonList("vijesti")), context);
        final SettingsActivity activity = open();
        server.stop();

        toggle(activity, R.id.notifications_category_sport).performClick();
        // The switch flips at once on the click and flips back only when the failure returns.
        assertTrue(toggle(activity, R.id.notifications_category_sport).isChecked());
        await(() -> !toggle(activity, R.id.notifications_category_sport).isChecked());
        // The restored state matches the stored tags: news on and sport off, with the progress
        // view hidden again.
        assertEquals("off on off", state(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void anErrorStatusOrAFailedRequestIsAFailureAndKeepsNotificationsRecordedAsOn() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        // The callback built by recording adds to outcomes, which is checked below as three
        // "failure" entries.
        FeedCallback recording = recording(outcomes);
        // The backend refuses a register or a delete without a token.
        NotificationHelper.registerToken(null, new ArrayList<String>(), context, recording);
        // The register without a token gives the first failure.
        await(() -> outcomes.size() == 1);
        // The flag is set to false before the failing unregister, so finding it true afterwards
        // shows a failure records notifications as on.
        NotificationHelper.saveGlobalEnabled(false, context);
        NotificationHelper.unregisterToken(null, context, recording);
        await(() -> outcomes.size() == 2);
        assertTrue(context.getSharedPreferences("hr.ralvelix.vijesti.notifications.global", 0).getBoolean("notifications.global.key", false));

        // With the server stopped, even an unregister with a token fails, giving the third
        // failure, and the flag again ends true.
        server.stop();
        NotificationHelper.saveGlobalEnabled(false, context);
        NotificationHelper.unregisterToken("token", context, recording);
        await(() -> outcomes.size() == 3);
        assertEquals(Arrays.asList("failure", "failure", "failure"), outcomes);
        assertTrue(context.getSharedPreferences("hr.ralvelix.vijesti.notifications.global", 0).getBoolean("notifications.global.key", false));
    }

    @Test
    public void withSystemNotificationsOffTheRowsOpenTheSettings() {
        // With system notifications off, the "all" switch is disabled and a tap on a row opens the
        // app notification settings for this package.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SettingsActivity activity = open();
        assertFalse(toggle(activity, R.id.notifications_category_all).isEnabled());

        activity.findViewById(R.id.notifications_category_news).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }
}
