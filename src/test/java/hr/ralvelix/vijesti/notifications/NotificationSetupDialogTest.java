/*
 * Covers the notification setup dialog that MainActivity adds under the tag
 * "NotificationSetupDialog" when it starts. The dialog's switches pick categories, and its set
 * button does one of three things. It registers the device token with the checked tags, or
 * unregisters it when none are checked, or, while system notifications are off, opens the app
 * notification settings and keeps the dialog up. A boolean in default shared preferences records
 * whether the dialog should show, and it is cleared once the choice goes through.
 */
package hr.ralvelix.vijesti.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.iid.FirebaseInstanceId;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.MainActivity;
import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationSetupDialogTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

    private static DialogFragment dialog(MainActivity main) {
        // Returns null once the dialog is dismissed or when MainActivity did not add it.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("NotificationSetupDialog");
    }

    private static String token() {
        // The token comes from Firebase's instance id, which is the key the test server stores
        // tags under.
        return FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    }

    @Test
    public void theSetButtonRegistersTheCheckedCategoriesAndTheDialogIsNotShownAgain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = dialog(main).getView();
        // The news switch starts disabled, and tapping "all" first is what lets news be checked,
        // so the order of the two clicks matters.
        assertFalse(view.findViewById(R.id.btn_switch_news).isEnabled());

        view.findViewById(R.id.btn_switch_all).performClick();
        view.findViewById(R.id.btn_switch_news).performClick();
        view.findViewById(R.id.button_set).performClick();
        // The flag is already cleared right after the click, before the server answers.
        assertFalse(preferences.getBoolean("should.show.notificationsetup.dialog.key", true));
        // Passes once the dialog is gone and the server has exactly ["vijesti"] for this token;
        // the stored tags are checked separately afterwards.
        await(() -> dialog(main) == null && Arrays.asList("vijesti").equals(server.tags(token())));
        await(() -> NotificationHelper.loadTags(context).equals(Arrays.asList("vijesti")));

        // A fresh MainActivity adds no dialog because the flag is now false.
        assertNull(dialog(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void withNothingCheckedTheTokenIsUnregistered() throws Exception {
        // The flag is forced to true so the dialog shows; commit writes it synchronously before
        // the activity reads it.
        preferences.edit().putBoolean("should.show.notificationsetup.dialog.key", true).commit();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = dialog(main).getView();

        // Unchecking "all" with no other category checked leaves nothing selected, so set sends a
        // delete and never a register.
        view.findViewById(R.id.btn_switch_all).performClick();
        view.findViewById(R.id.button_set).performClick();
        await(() -> dialog(main) == null && server.requests.contains("POST /api/messaging/delete_device/"));
        assertFalse(server.requests.contains("POST /api/messaging/register_device/"));
    }

    @Test
    public void withSystemNotificationsOffTheButtonOpensTheSettingsUntilTheyAreOn() {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        dialog(main).getView().findViewById(R.id.button_set).performClick();
        // Running the main looper's pending tasks lets the settings intent be recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        // While notifications are off, the dialog stays added and the flag stays true, so it would
        // show again.
        assertTrue(dialog(main).isAdded());
        assertTrue(preferences.getBoolean("should.show.notificationsetup.dialog.key", true));

        shadowOf(notifications).setNotificationsEnabled(true);
        dialog(main).getView().findViewById(R.id.button_set).performClick();
        // Once notifications are enabled, set starts no settings screen and clears the flag.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(preferences.getBoolean("should.show.notificationsetup.dialog.key", true));
    }
}
