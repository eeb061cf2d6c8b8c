/*
 * Hands remote messages to a created FirebaseNotificationService and reads what the notification
 * manager shadow records. A message's notification part supplies the title, the body and an
 * optional image url. A "newsUrl" data entry becomes the url extra of an intent that opens the
 * article detail screen. Image messages point at the test server, so both a loaded picture and a
 * failed load are covered. A new token leads to a registration whose result shows up on the server
 * and in stored preferences.
 */
package hr.ralvelix.vijesti.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import hr.ralvelix.vijesti.AppTestBase;
import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.home.RssFeedDetailActivity;
import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FirebaseNotificationServiceTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns every notification posted so far through the system notification manager.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aMessagePostsANotificationThatOpensItsArticle() {
        Map<String, String> data = new HashMap<>();
        // "newsUrl" is the data key whose value becomes the url the notification opens.
        data.put("newsUrl", "https://www.ralvelix.hr/vijesti/vlak-rijeka");
        Robolectric.buildService(FirebaseNotificationService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Novi vlak", "Za Rijeku", null)));

        Notification notification = posted().get(0);
        // Channel, title, text, small icon and a large icon are all set even though the message
        // has no image.
        assertEquals("channel_id", notification.getChannelId());
        assertEquals("Novi vlak", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Za Rijeku", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // contentIntent is a PendingIntent; its saved intent is what a tap on the notification
        // would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RssFeedDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://www.ralvelix.hr/vijesti/vlak-rijeka", open.getStringExtra("url"));
    }

    /** Hands a message with the image at the server path to the service, as the host does. */
    private void receiveWithImage(String path) throws Exception {
        final FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        final RemoteMessage message = new RemoteMessage(new HashMap<String, String>(),
                new RemoteMessage.Notification("Vlak", "Za Rijeku", Uri.parse(server.url() + path)));
        // The messaging host hands messages over on a background thread.
        Thread host = new Thread(() -> service.onMessageReceived(message));
        host.start();
        // The posted notifications are only read after the thread ends, so the image request and
        // the posting have both finished.
        await(() -> !host.isAlive());
    }

    @Test
    public void aMessageWithAnImageShowsItExpanded() throws Exception {
        receiveWithImage("slike/vlak.png");

        Notification notification = posted().get(0);
        // A loaded image switches the template to BigPictureStyle with the picture in the extras,
        // and the server log shows the GET for that path.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertTrue(server.requests.contains("GET /slike/vlak.png"));
    }

    @Test
    public void aMessageWhoseImageFailsToLoadIsShownWithTheBundledIcon() throws Exception {
        // For this path the image does not load, yet the notification is still posted with its
        // title and a large icon in place of the picture.
        receiveWithImage("slike/nema.png");

        assertEquals("Vlak", posted().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(posted().get(0).getLargeIcon());
    }

    @Test
    public void aMessageWithoutAUrlOpensNothingAndOneWithoutANotificationPostsNothing() {
        FirebaseNotificationService service = Robolectric.buildService(FirebaseNotificationService.class).create().get();
        // A message with no notification part posts nothing.
        service.onMessageReceived(new RemoteMessage(new HashMap<String, String>(), null));
        assertEquals(0, posted().size());

        // A notification without "newsUrl" is still posted, but it has no contentIntent, so a tap
        // opens nothing.
        service.onMessageReceived(new RemoteMessage(new HashMap<String, String>(), new RemoteMessage.Notification("Vijest", "Tekst", null)));
        assertNull(posted().get(0).contentIntent);
    }

    @Test
    public void aNewTokenIsRegisteredAndTheReturnedTagsSaved() throws Exception {
        // The global flag is set to false first, so finding it true afterwards shows the new-token
        // path stored it.
        NotificationHelper.saveGlobalEnabled(false, context);
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onNewToken("novi-token");

        // The server holds an empty tag list for the new token, and an empty list is how the
        // stored tags mean every category.
        await(() -> Collections.emptyList().equals(server.tags("novi-token"))
                && context.getSharedPreferences("hr.ralvelix.vijesti.notifications.global", 0).getBoolean("notifications.global.key", false));
        assertEquals(Collections.emptyList(), NotificationHelper.loadTags(context));
    }
}
