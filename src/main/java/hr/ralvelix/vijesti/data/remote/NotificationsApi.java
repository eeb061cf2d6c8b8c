/*
 * Declares device registration and removal calls posted to paths under the base URL, each with a
 * fixed API key and a JSON content type header. registerDevice has its body converted by the
 * configured converter. The Raw and delete calls send a prebuilt RequestBody as it is.
 */
package hr.ralvelix.vijesti.data.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import hr.ralvelix.vijesti.data.models.NotificationsCategory;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface NotificationsApi {

    @Headers({"X-ApiKey: YOUR_API_KEY", "Content-Type: application/json"})
    @POST("api/messaging/register_device/")
    Call<NotificationsCategory> registerDevice(@Body NotificationsCategory body);

    @Headers({"X-ApiKey: YOUR_API_KEY", "Content-Type: application/json"})
    @POST("api/messaging/register_device/")
    Call<NotificationsCategory> registerDeviceRaw(@Body RequestBody body);

    @Headers({"X-ApiKey: YOUR_API_KEY", "Content-Type: application/json"})
    @POST("api/messaging/delete_device/")
    Call<ResponseBody> deleteDevice(@Body RequestBody body);

}
