/*
 * Declares the backend HTTP endpoints as a Retrofit interface. Each method returns a Call that
 * does nothing until it is executed or enqueued, and its annotation gives the HTTP method and a
 * path resolved against the Retrofit base URL. Most user endpoints authenticate with an
 * X-ST-UserId header plus Authorization. Secondary-device activity uses X-ST-DeviceId instead, and
 * the beta, status, app info and device-credential endpoints send no auth headers.
 */
package com.galvivo.api;

import com.google.gson.JsonObject;
import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.api.models.CredentialsApp;
import com.galvivo.api.models.DataFullFromBackup;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.api.models.InfoRequest;
import com.galvivo.api.models.InfoResponse;
import com.galvivo.api.models.Invite;
import com.galvivo.api.models.LocCor;
import com.galvivo.api.models.Nsync;
import com.galvivo.api.models.OfferSubTime;
import com.galvivo.api.models.Poll;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.PushNotificationId;
import com.galvivo.api.models.SecondaryDeviceCredentialsReceived;
import com.galvivo.api.models.SecondaryDeviceCredentialsRequest;
import com.galvivo.api.models.SecondaryDevicesActivityEmitted;
import com.galvivo.api.models.SubscriptionAndroid;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.api.models.VerificationCode;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GalviVoApiDeclaration {
    @POST("v0/a/users/info")
    Call<InfoResponse> getInfoUser(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Body InfoRequest infoRequest);

    @GET("v0/u/data")
    Call<DataFullFromBackup> getData(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * Fetches credentials with Authorization and the push, invite and install id headers, but no
     * user id; Retrofit leaves out a header whose argument is null, so a null inviteId sends no
     * X-ST-InviteId.
     */
    @GET("v0/u/creds")
    Call<CredentialsApp> getCreds(@Header("Authorization") String authorization, @Header("X-ST-PushNotificationsId") String pushNotificationsId, @Header("X-ST-InviteId") String inviteId, @Header("X-ST-InstallId") String installId);

    @POST("v0/invites/create")
    Call<Invite> createInviteId(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * Uploads the backup as a raw Gson JsonObject with the nsync value in a header; a null nsync
     * leaves that header out.
     */
    @POST("v0/u/data")
    Call<JsonObject> saveDataBackup(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Header("X-ST-Nsync") Long nsync, @Body JsonObject data);

    @POST("v0/a/in")
    Call<String> offerSubUser(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Body OfferSubTime offerSubTime);

    @POST("v0/u/master/pushid")
    Call<String> savePushNotificationId(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Body PushNotificationId pushNotificationId);

    @POST("v0/beta/locor")
    Call<String> betaLocCor(@Body LocCor locCor);

    @POST("v0/beta/polls")
    Call<String> betaPoll(@Body Poll poll);

    @POST("v0/u/data/success")
    Call<String> postBackupSuccess(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    @POST("v0/u/subscription")
    Call<SubscriptionST> sendSubscription(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Body SubscriptionAndroid subscriptionAndroid);

    @POST("v0/u/subscriptions/android")
    Call<SubscriptionST> sendSubscriptionPurchase(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Body PurchaseAndroid purchaseAndroid);

    @GET("v0/u/subscription")
    Call<SubscriptionST> getSubscription(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * The inviteId argument replaces {inviteid} in the path, URL-encoded by Retrofit.
     */
    @GET("v0/invites/id/{inviteid}")
    Call<Invite> consumeInviteId(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Path("inviteid") String inviteId);

    @POST("v0/u/devices/codes")
    Call<VerificationCode> getDeviceCode(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * Sent with no auth headers, only the request body.
     */
    @POST("v0/d/credentials")
    Call<SecondaryDeviceCredentialsReceived> getSecondaryDeviceCredentials(@Body SecondaryDeviceCredentialsRequest secondaryDeviceCredentialsRequest);

    /**
     * Authenticated by device id rather than user id.
     */
    @POST("v0/d/activities/android")
    Call<String> postActivity(@Header("X-ST-DeviceId") String deviceId, @Header("Authorization") String authorization, @Body SecondaryDevicesActivityEmitted secondaryDevicesActivityEmitted);

    @GET("v0/u/devices")
    Call<List<DeviceUser>> getDevices(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * Only Authorization is sent, with no user id header.
     */
    @GET("v0/u/devices/primary")
    Call<List<DeviceUser>> getDevicePrimary(@Header("Authorization") String authorization);

    @GET("v0/u/id")
    Call<String> confirmCreds(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * Each id in the list becomes a repeated query parameter, e.g. ids [a, b] gives
     * v0/u/devices?id=a&id=b.
     */
    @DELETE("v0/u/devices")
    Call<List<String>> deleteDevices(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization, @Query("id") List<String> ids);

    @GET("v0/u/master/nsync")
    Call<Nsync> getNsync(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    @GET("v0/u/master/reset")
    Call<String> resetData(@Header("X-ST-UserId") String userId, @Header("Authorization") String authorization);

    /**
     * Calls the API root v0 with no headers or body.
     */
    @GET("v0")
    Call<String> apiStatus();

    @GET("v0/apps/android/info")
    Call<AndroidAppApiInfo> latestInfo();
}
