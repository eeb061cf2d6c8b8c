/*
 * Keeps notification state on the device and syncs the device's push token with a remote
 * notifications API. The subscribed category list is stored as a JSON array in one
 * SharedPreferences file, and an enabled flag is stored in a second file. registerToken sends the
 * token with its categories; on a successful response with a body it stores the categories the
 * server returns and sets the flag to true. unregisterToken sends only the token, sets the flag to
 * false on success and sets it back to true on failure. Both calls are asynchronous, and the
 * caller learns the outcome through the optional FeedCallback.
 */
package hr.ralvelix.vijesti.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hr.ralvelix.vijesti.data.models.NotificationsCategory;
import hr.ralvelix.vijesti.data.models.Tags;
import hr.ralvelix.vijesti.data.remote.ApiClient;
import hr.ralvelix.vijesti.data.remote.FeedCallback;
import hr.ralvelix.vijesti.data.remote.NotificationsApi;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationHelper {
    private static final String SHARED_PREF_NAME_TAGS = "hr.ralvelix.vijesti.notifications.tags";
    private static final String SHARED_PREF_KEY_TAGS = "notifications.tags.key";

    private static final String SHARED_PREF_NAME_GLOBAL = "hr.ralvelix.vijesti.notifications.global";
    private static final String SHARED_PREF_KEY_GLOBAL = "notifications.global.key";

    public static void saveTags(ArrayList<String> tags, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadTags call right after sees the new list.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME_TAGS, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        editor.putString(SHARED_PREF_KEY_TAGS, gson.toJson(tags));
        editor.apply();
    }

    public static ArrayList<String> loadTags(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREF_NAME_TAGS, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The default is the JSON of an empty list, so before any save this returns an empty
        // ArrayList rather than null.
        return gson.fromJson(preferences.getString(SHARED_PREF_KEY_TAGS, gson.toJson(new ArrayList<String>())), (new TypeToken<ArrayList<String>>(){}).getType());
    }

    public static void saveGlobalEnabled(boolean enabled, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_NAME_GLOBAL, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHARED_PREF_KEY_GLOBAL, enabled);
        editor.apply();
    }

    /**
     * Stored tags and the global flag change only when the response body is non-null. An HTTP error
     * status is reported as a failure, and the failure path leaves storage untouched.
     */
    public static void registerToken(String tokenID, ArrayList<String> categories, final Context context, final FeedCallback callback) {
        // The request body nests the category list inside a Tags object next to the token.
        NotificationsCategory notificationsCategory = new NotificationsCategory();
        notificationsCategory.setToken(tokenID);
        Tags tags = new Tags();
        tags.setCategories(categories);
        notificationsCategory.setTags(tags);
        ApiClient.buildRetrofit(ApiClient.defaultEnvironment).create(NotificationsApi.class).registerDevice(notificationsCategory)
                .enqueue(new Callback<NotificationsCategory>() {
            @Override
            public void onResponse(Call<NotificationsCategory> call, Response<NotificationsCategory> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body() != null && context != null) {
                    // The stored list is the one the server sends back, not the categories
                    // argument, so local state follows what the server returned.
                    saveTags((ArrayList<String>) response.body().getTags().getCategories(), context);
                    saveGlobalEnabled(true, context);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<NotificationsCategory> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static void unregisterToken(String tokenID, final Context context, final FeedCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("token", tokenID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a one-field JSON object holding the token under the key token. If put fails,
        // an empty object is sent instead.
        RequestBody payload = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        ApiClient.buildRetrofit(ApiClient.defaultEnvironment).create(NotificationsApi.class).deleteDevice(payload)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error status means the device was not unregistered.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // A null context skips the flag update, but the callback still reports success.
                if (context != null) {
                    saveGlobalEnabled(false, context);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // After a failed unregister the flag is set back to true, so storage keeps showing
                // notifications as enabled while the device may still be registered.
                if (context != null) {
                    saveGlobalEnabled(true, context);
                }
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From API 26 the intent opens this app's own notification settings, identified by package
        // name. Older versions open the general settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }

        // No new-task flag is set, so this needs an Activity context to start the settings screen.
        context.startActivity(intent);
    }

}
