/*
 * Turns incoming push messages into system notifications and registers the device's messaging
 * token with the backend. onMessageReceived first copies the "newsUrl" data entry into a field. If
 * the message has a notification payload, it builds a notification with a large icon loaded from
 * the message's image URL, or the bundled icon when that fails. Tapping the notification opens
 * RssFeedDetailActivity with that URL. onNewToken posts the token as JSON through
 * NotificationsApi, and on a response carrying tags stores the returned categories and marks
 * notifications enabled through NotificationHelper.
 */
package hr.ralvelix.vijesti.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import hr.ralvelix.vijesti.R;
import hr.ralvelix.vijesti.data.models.NotificationsCategory;
import hr.ralvelix.vijesti.data.remote.ApiClient;
import hr.ralvelix.vijesti.data.remote.NotificationsApi;
import hr.ralvelix.vijesti.home.RssFeedDetailActivity;
import hr.ralvelix.vijesti.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseNotificationService extends FirebaseMessagingService {

    private static final String TAG = FirebaseNotificationService.class.getName();

    private String newsUrl;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        if (remoteMessage.getData() != null) {
            // A missing key yields null here. The empty check further down then leaves the
            // notification with no tap action.
            newsUrl = remoteMessage.getData().get("newsUrl");
        }

        if (remoteMessage.getNotification() != null) {
            final String notificationTitle = remoteMessage.getNotification().getTitle();
            final String notificationText = remoteMessage.getNotification().getBody();
            // The local copy is what the intent extra and the empty check use.
            final String newsUrl = this.newsUrl;
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Uri iconUri = notification.getImageUrl();

                Bitmap icon = null;
                if (iconUri != null) {
                    FutureTarget<Bitmap> futureTarget =
                            Glide.with(this)
                                    .asBitmap()
                                    .load(iconUri)
                                    .submit();

                    // This blocks until Glide has loaded the image. A failed or interrupted load
                    // falls back to the bundled icon below.
                    try {
                        icon = futureTarget.get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that get() cleared; icon stays null and the
                        // fallback below applies.
                        Thread.currentThread().interrupt();
                    }
                }
                if (icon == null) {
                    icon = BitmapFactory.decodeResource(getResources(),
                            R.drawable.notification_icon);
                }

                // The current time in milliseconds, truncated to its low 32 bits, serves as both
                // the PendingIntent request code and the notification id. Each message therefore
                // gets its own notification and its own pending intent instead of replacing the
                // last one. Two messages in the same millisecond would share an id. The cast can
                // give a negative number, which both uses accept.
                int notificationReqCode = (int) System.currentTimeMillis();

                Intent intent = new Intent(this,
                        RssFeedDetailActivity.class);
                // CLEAR_TOP drops activities above an existing instance of the detail screen, and
                // REORDER_TO_FRONT brings an existing one forward instead of stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", newsUrl);
                // FLAG_ONE_SHOT lets this pending intent be sent only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(this,
                        notificationReqCode,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(
                        RingtoneManager.TYPE_NOTIFICATION);
                // This id must match the channel created below, because on Android 8.0 and later a
                // notification is posted to the channel named here.
                String channelId = "channel_id";
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(icon)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationText)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

                // Without a URL no content intent is set, so tapping the notification opens
                // nothing.
                if (!TextUtils.isEmpty(newsUrl)) {
                    notificationBuilder.setContentIntent(pendingIntent);
                }

                // The expanded view reuses the bitmap that is also the large icon, the bundled one
                // where the message's image failed to load. A message without an image is never
                // shown expanded.
                if (iconUri != null) {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(icon);
                    notificationBuilder.setStyle(bigPictureStyle);
                }

                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from Android 8.0. Creating one on every message is harmless,
                // because creating an existing channel id keeps the user's settings for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId,
                            "News",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                if (notificationManager != null) {
                    // Uses the same time-based id as the request code, so a new message never
                    // overwrites an earlier notification.
                    notificationManager.notify(notificationReqCode,
                            notificationBuilder.build());
                }

        }

    }

    /**
     * Runs when the messaging token changes, and sends the new token to the backend as a body of
     * the form {"token": "<token>"}.
     */
    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);

        JSONObject json = new JSONObject();

        try {
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json.toString());

        // A new Retrofit instance is built for every token change, against ApiClient's default
        // environment.
        NotificationsApi notificationsApi = ApiClient.buildRetrofit(ApiClient.defaultEnvironment)
                .create(NotificationsApi.class);

        // enqueue sends the request asynchronously; the callback below decides what is stored
        // locally.
        notificationsApi
                .registerDeviceRaw(body)
                .enqueue(new Callback<NotificationsCategory>() {
                    @Override
                    public final void onResponse(Call<NotificationsCategory> call, Response<NotificationsCategory> response) {
                        // Tags and the global flag are saved only when the response body has a
                        // tags object. Otherwise nothing changes locally.
                        if (response != null && response.body() != null
                                && response.body().getTags() != null) {
                            ArrayList<String> tags = (ArrayList<String>) response
                                    .body().getTags().getCategories();
                            NotificationHelper.saveTags(tags, getApplicationContext());
                            // Saved after the tags, so the enabled flag is set only once
                            // categories from the server are stored.
                            NotificationHelper.saveGlobalEnabled(true, getApplicationContext());
                        }
                    }

                    // A failed request is ignored: no tags are stored and this code makes no
                    // retry.
                    @Override
                    public final void onFailure(Call<NotificationsCategory> call, Throwable t) {
                        // no-op
                    }
                });
    }
}
