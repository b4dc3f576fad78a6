/*
 * Singleton client for the backend. The constructor picks a base URL, builds three Retrofit
 * instances that share one OkHttp interceptor setup and differ only in converter, and creates a
 * job queue. Most requests pass ApiKey() and BearerToken() from preferences, and either execute on
 * the calling thread or run inside a Bolts Task.callInBackground. syncData throttles and gates an
 * upload loop, syncNextChunk, which collects up to 100 backup rows after the stored nsync, posts
 * them, updates local stores and advances nsync until nothing is left. The static flags
 * initialized and syncing are shared by every instance, including ones made by resetInstance.
 */
package com.galvivo.api;

import bolts.Continuation;
import bolts.Task;
import android.support.design.b.a_2;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galvivo.ActivityRegistry;
import com.galvivo.api.models.AndroidAppApiInfo;
import com.galvivo.api.models.DeviceUser;
import com.galvivo.api.models.InfoRequest;
import com.galvivo.api.models.InfoResponse;
import com.galvivo.api.models.Invite;
import com.galvivo.api.models.OfferSubTime;
import com.galvivo.api.models.PurchaseAndroid;
import com.galvivo.api.models.PushNotificationId;
import com.galvivo.api.models.SecondaryDevicesActivityEmitted;
import com.galvivo.api.models.SubscriptionST;
import com.galvivo.api.models.VerificationCode;
import com.galvivo.apptracking.StorageUtils;
import com.galvivo.aws.BackupHelper;
import com.galvivo.billingclient.BillingStatus;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.DetailedStats;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.ServiceKeys;
import com.galvivo.data.WifiScanManager;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.location.DeviceState;
import com.galvivo.location.FeatureFlags;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.ContactInfo;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.SyncLoginCreds;
import com.galvivo.model2.LoginManager;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class GalviVoApiClient {

    static ErrorLogger logger = a_2.crashLogger.withTag("GalviVoApi");
    private static GalviVoApiClient instance;

    /**
     * Static, so a fresh instance from resetInstance still sees the flags of a sync started by the
     * old one; syncing is set in syncData and cleared only in its continuation.
     */
    private static boolean initialized;
    private static boolean syncing;

    private static final Long HOUR_MILLIS = 60L * 60L * 1000L;
    /**
     * syncInterval starts at this value and returns to it after any sync task that does not fault.
     */
    static final Long FIVE_MINUTES_MILLIS = 5L * 60L * 1000L;
    /**
     * Upper bound for the backoff: 5, 10, 20, 40, 80 and 160 minutes, then 320 is capped to 180.
     */
    static final Long THREE_HOURS_MILLIS = 3L * 60L * 60L * 1000L;

    /**
     * Starts at 0, so the first syncData call on an instance always passes the interval check.
     */
    private Long lastSyncTime = 0L;
    Long syncInterval = FIVE_MINUTES_MILLIS;

    public String baseUrl;

    public GalviVoApiDeclaration loganApi;  // LoganSquare converter
    public GalviVoApiDeclaration gsonApi;  // Gson converter

    /**
     * Reassigned by every constructor call, so these always hold the clients of the latest
     * instance.
     */
    private static Retrofit loganRetrofit;
    private static Retrofit gsonRetrofit;
    private static Retrofit moshiRetrofit;


    public static boolean credsValid = false;


    private JobManager jobManager;


    public GalviVoApiClient() {

        // The second URL is chosen only when all three hold: debug mode, preference 79 true, and
        // either the account email equals SUPPORT_EMAIL ignoring case or this is a debug build.
        // Example: debug on, preference 79 true, another email, release build gives the first URL.
        if (!AppPreferences.debug || !AppPreferences.getBoolean(79) ||
                (!StringMathUtil.equalsIgnoreCaseNullable(Subscription.getEmail(), ServiceKeys.SUPPORT_EMAIL) &&
                        !DatabaseDebugHelper.isDebugBuild))
            baseUrl = "https://api.example/";
        else
            baseUrl = "https://dev-tunnel.example/";
        // A non-null "galvivo.api.url" system property overrides either choice.
        baseUrl = System.getProperty("galvivo.api.url", baseUrl);
        logger.d("Using API server " + baseUrl);

        // All three share the same base URL and the same interceptor chain from buildRetrofit.
        loganRetrofit = buildRetrofit(30L, "logan",baseUrl); // 30 seconds
        gsonRetrofit = buildRetrofit(30L, "gson",baseUrl);
        moshiRetrofit = buildRetrofit(30L, "moshi",baseUrl);

        loganApi = loganRetrofit.create(GalviVoApiDeclaration.class);
        gsonApi = gsonRetrofit.create(GalviVoApiDeclaration.class);

        moshiRetrofit.create(GalviVoApiDeclaration.class);

        // Jobs queued by enqueueJob and startBackgroundJob go through this manager, built with
        // default settings for the app context.
        Configuration config = new Configuration.Builder(a_2.appContext)
                .build();
        jobManager = new JobManager(config);

        // Set last, so syncData returns early until the clients and job manager exist.
        initialized = true;

    }

    /**
     * Synchronized, so concurrent first calls build a single instance.
     */
    synchronized public static GalviVoApiClient getInstance() {
        if (instance == null)
            instance = new GalviVoApiClient();


        return instance;
    }

    synchronized private boolean isInitialized() {
        return initialized;
    }

    synchronized private void setSyncing(boolean syncing) {
        GalviVoApiClient.syncing = syncing;
    }

    synchronized private boolean isSyncing() {
        return syncing;
    }



    /**
     * Builds a new client, so the base-URL choice and the preferences behind it are evaluated
     * again; lastSyncTime and syncInterval start over, but the static flags carry on.
     */
    public static GalviVoApiClient resetInstance() {
        instance = new GalviVoApiClient();
        return instance;
    }

    public final void syncData(final boolean force) {

        // A sync still in flight blocks a new one, even with force set.
        if (!isInitialized() || isSyncing()) return;

        Long now = System.currentTimeMillis();

        // Throttle. Example: interval 5 minutes and the last attempt 3 minutes ago gives 3 <= 5,
        // so it returns unless forced; after failures the window grows with syncInterval.
        if (now - lastSyncTime <= syncInterval && !force) return;


        // Both are set before the skip checks below, so even a "nothing to do" run counts as an
        // attempt and goes through the continuation that clears syncing.
        setSyncing(true);
        lastSyncTime = now;


        // syncNextChunk writes preference 64 with the round's timestamp after each saved chunk and
        // when the loop ends.
        final Long lastSavedTime = AppPreferences.getLong(64);
        final Long minTimeBetweenSavingsMillis =  HOUR_MILLIS;
        boolean backupEnabled = FeatureFlags.isFlag22();
        boolean subscriptionActive = Subscription.isPremium();

        ConnectivityCheck connectivityCheck = new ConnectivityCheck() {
            @Override
            public boolean isConnected() {
                return a_2.isOnline(a_2.appContext);
            }
        };

        boolean isShuttingDown = DeviceState.shuttingDown;
        boolean isNotLoggedIn = !Subscription.isLoggedIn();
        boolean isTutorialOver = Tutorial.isStatusOver();

        // In the condition below && binds tighter than ||, so force only bypasses the one-hour
        // check; shutdown, logged out, an unfinished tutorial or a failed connectivity check still
        // skip the upload when forced.
        Task<String> syncTask;
        // skip if the last successful sync is less than an hour old (unless forced) or if syncing isn't possible now
        if (System.currentTimeMillis() - lastSavedTime <= minTimeBetweenSavingsMillis && !force
                || isShuttingDown || isNotLoggedIn || !isTutorialOver || !connectivityCheck.isConnected()) {
            // A completed, non-faulted task, so the continuation resets the interval to five
            // minutes.
            syncTask = Task.forResult("nothing to do");
        } else {
            // Full sync needs both the feature flag and premium; it is passed to backup collection
            // and enables the extra success steps in syncNextChunk.
            final Boolean fullSync = backupEnabled && subscriptionActive;
            final long startTs = System.currentTimeMillis();
            // These two calls run on the caller's thread, before the background upload starts.
            android.arch.lifecycle.t.finishStat(a_2.todayKey);
            DataMaintenance.clearAllCaches();
            // Any exception from syncNextChunk, including a failed chunk or a failed nsync fetch,
            // faults this task.
            syncTask = Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                        return syncNextChunk(fullSync, startTs);
                }
            });
        }

        // Runs after either branch finishes and is the only place that clears the syncing flag;
        // without it syncData would never run again.
        syncTask.continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> stringI) throws Exception {
                if (stringI.isFaulted()) {
                    // Doubles on failure, e.g. 20 minutes becomes 40, up to THREE_HOURS_MILLIS.
                    syncInterval = Math.min(syncInterval << 1, THREE_HOURS_MILLIS);
                } else {
                    syncInterval = FIVE_MINUTES_MILLIS;
                }

                setSyncing(false);

                return null;
            }
        });


    }

    /**
     * Sync activity to remote server, in chunks, until there is nothing left to save.
     *
     * @param fullSync passed on to the backup collection; when true, the backup success is also posted
     *                 and the login view is refreshed.
     * @param startTs  time at which the sync was started
     * @return "done" once everything was saved
     * @throws IOException
     */
    private String syncNextChunk(final Boolean fullSync, long startTs) throws IOException {

        // Fetches the server's nsync over the network and stores it first, so the loop counts from
        // the server's value; an IOException here ends the whole sync.
        Subscription.setNsync(getNsync());

        // Sum of the UTF-8 byte lengths of every message sent; used only in the final log.
        long totalSizeSent = 0;

        // Counts saved chunks, for the log only.
        int round = 0;
        while(true){
            long timestamp = System.currentTimeMillis();
            Long userNsync = Subscription.getNsync();

            logger.d("starting #" + round + " of the saving-data loop with timestamp " + timestamp);
            // Collects from 0 while nsync is 0, else from nsync + 1; e.g. nsync 7 collects from 8,
            // at most 100 entries.
            JsonArray collectResult = BackupHelper.collectBackupData(userNsync == 0L ? 0L : userNsync + 1, 100, fullSync);
            // An empty collection is the only normal way out of the loop.
            if(collectResult.size()==0){
                logger.d("no more data to save, returning loop");

                // Every cleanup call below receives the last confirmed nsync.
                long lastNsync = userNsync;
                ActivityCache.unlinkActivity(lastNsync);
                CalendarCache.purgeCalendarEvents(lastNsync);
                CategoryDao.cleanSentDeleted(lastNsync);
                DevicesDB.cleanSentDeleted(lastNsync);
                android.support.customtabs.GeoSampleStore.deleteBefore(lastNsync);
                android.support.customtabs.CustomTabsBuilder.deleteSegmentsBefore(lastNsync);
                DetailedStats.finishSynchro(lastNsync);
                PlaceStore.dropVisitsFor(lastNsync);
                AppPreferences.markSynced(lastNsync);
                RoomCache.deleteRoomEntries(lastNsync);
                DataCache.deleteRecord(lastNsync);
                WifiScanManager.purgeLocation(lastNsync);
                android.arch.lifecycle.t.deleteStats(lastNsync);
                // syncData's one-hour check counts from this timestamp.
                AppPreferences.setLong(64, timestamp);

                long endTs = System.currentTimeMillis();
                // Whole seconds by integer division, e.g. 2500 ms gives 2.
                long timeTaken = (endTs - startTs)/1000;
                logger.d("total size sent was " + totalSizeSent);
                logger.d("total time taken in secs was " + timeTaken);

                // postBackupSuccess runs on its own background task; its result and errors are
                // never observed, so the loop returns without waiting for it.
                if(fullSync){
                    Callable<String> toCall = new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            GalviVoApiClient.getInstance().postBackupSuccess();
                            return null;
                        }
                    };

                    Task.callInBackground(toCall);

                }

                // Preference 88 gets the end time on every completed loop, full or not.
                AppPreferences.setLong(88, endTs);
                if (fullSync) {
                    Subscription.setLastSyncEnd(endTs);
                    LoginManager.getInstance().notifyRefresh();
                }

                return "done";
            }

            JsonObject backupMessage = BackupHelper.buildBackupMessages(timestamp, collectResult);

            totalSizeSent+=backupMessage.toString().getBytes(Charset.forName("UTF-8")).length;
            logger.d("once converted json to string, we get data to save: " + backupMessage.toString());

            // Synchronous POST with userNsync + 1 as the chunk number; e.g. nsync 7 posts chunk 8,
            // and nsync 0 posts chunk 1 for rows collected from 0.
            Response response = gsonApi.saveDataBackup(ApiKey(), BearerToken(), userNsync + 1, backupMessage).execute();

             if(response.isSuccessful()){
                 logger.d("after saving, server message in response was " + response.message());
                 round++;

                 // Every per-store update below receives the number of the chunk just accepted.
                 long fromNsync = userNsync + 1;
                 ActivityCache.purgeActivity(fromNsync);
                 CalendarCache.resetCalendarEvents(fromNsync);
                 CategoryDao.confirmSynchro(fromNsync);
                 DevicesDB.confirmSynchro(fromNsync);
                 android.support.customtabs.GeoSampleStore.deleteOlderThan(fromNsync);
                 android.support.customtabs.CustomTabsBuilder.deleteSegmentsAfter(fromNsync);
                 DetailedStats.removeStatsAfter(fromNsync);
                 PlaceStore.dropSavedFor(fromNsync);
                 AppPreferences.markModified(fromNsync);
                 RoomCache.deleteRoomCache(fromNsync);
                 DataCache.deleteRecordById(fromNsync);
                 WifiScanManager.purgeWifiLocation(fromNsync);
                 android.arch.lifecycle.t.purgeStats(fromNsync);

                 // Advancing nsync makes the next round collect after this chunk; without it the
                 // same rows would be collected again and the loop would not end.
                 Subscription.setNsync(userNsync + 1);
                 // Written after every accepted chunk, so a later failure still leaves the hour
                 // check counting from the last good chunk.
                 AppPreferences.setLong(64, timestamp);

                 if (fullSync) {
                     Subscription.setLastSyncTime(timestamp);
                     LoginManager.getInstance().notifyRefresh();
                 }

                 // Logs the value read at the start of the round, one less than the newly stored
                 // nsync.
                 logger.d("local nsync now " + userNsync);

             } else {
                 // On failure nsync and the local stores stay as they were, so the next sync
                 // resends from the same chunk; the thrown exception faults the task and doubles
                 // syncInterval.
                 String errorForLogs = String.format("failed to save data to server, with error code %s with message %s ", response.code(), response.message());
                 a_2.analyticsEvents.logEvent("APP_ERROR", "BACKUP_CODE_" + response.code(), response.message());
                 LogCategories.networkLog.log(errorForLogs);
                 logger.d(errorForLogs);
                 throw new RuntimeException("failed saving data");
             }
        }
    }

    /**
     * Synchronous call on the calling thread that reads the nsync field of the response body.
     */
    public final Long getNsync() throws IOException {
        return loganApi.getNsync(ApiKey(),BearerToken()).execute().body().nsync;
    }

    /*
   get the user and token, and send to logan api to reset data
    */
   public final Task<String> resetDataWithType(final SyncLoginCreds creds) {

       // Uses the given credentials instead of the stored ones: the user id in the first argument
       // and "bearer " plus their token.
       return Task.callInBackground(new Callable<String>() {
           @Override
           public String call() throws Exception {
               Response response = loganApi.resetData(creds.getUserId(), "bearer " + creds.getToken()).execute();

               if(response.isSuccessful()){
                   logger.d("after reset data, server message in response was " + response.message());
                   // Resetting nsync to 0 makes the next upload collect from 0 again.
                   Subscription.setNsync(0L);
                   return "la49@!^&*(";
               }


               String errorForLogs = String.format("failed to save data to server, trying later, with error code %s " +
                       " with message %s ", response.code(), response.message());

               a_2.analyticsEvents.logEvent("APP_ERROR", "RESET_CODE_" + response.code(), response.message());
               LogCategories.networkLog.log(errorForLogs);
               logger.d(errorForLogs);


               // Non-2xx responses fault the returned task, with the error body in the message.
               throw new RuntimeException("failed deleting data with error " + response.errorBody());
           }
       });

   }

    public final Task<String> resetAllData() {
        // When logged out no request is made and the task completes with "not logged".
        if (Subscription.isLoggedIn()) {

            return Task.callInBackground(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // Same flow as resetDataWithType, but with the stored key and bearer token.
                    Response response = loganApi.resetData(ApiKey(), BearerToken()).execute();



                    if(response.isSuccessful()){
                        logger.d("after reset data, server message in response was " + response.message());
                        Subscription.setNsync(0L);
                        return "youhoo";
                    }


                    String errorForLogs = String.format("failed to reset server data, trying later, with error code %s " +
                            " with message %s ", response.code(), response.message());

                    a_2.analyticsEvents.logEvent("APP_ERROR", "RESETLOG_CODE_" + response.code(), response.message());
                    LogCategories.networkLog.log(errorForLogs);
                    logger.d(errorForLogs);



                    throw new RuntimeException("failed deleting data with error " + response.errorBody());



                }
            });

        } else
            return Task.forResult("not logged");
    }
    /**
     * Get current subscription state
     *
     * @return the current subscription state
     */
    public final Task<SubscriptionST> getSubscription() {
        return Task.callInBackground(new Callable<SubscriptionST>() {
            @Override
            public SubscriptionST call() throws Exception {

                Response response = loganApi.getSubscription(ApiKey(), BearerToken()).execute();

                // The HTTP code is recorded before the success check, so failures are recorded
                // too.
                BillingStatus.getInstance().setLastApiStatus(response.code());
                // A non-2xx answer gives a null result rather than a faulted task; only network or
                // conversion errors fault it.
                if(response.isSuccessful()){
                    logger.d("ping returned " + response.body());
                    return (SubscriptionST) response.body();
                }

                a_2.analyticsEvents.logEvent("APP_ERROR", "GETSUB_CODE_" + response.code(), response.message());
                return null;
            }
        });
    }


    /**
     * Post the purchase data from in-app purchasing.
     * @return the current subscription state
     */
    public final Task<SubscriptionST> postSubscription(final PurchaseAndroid subscriptionAndroid) {
        return Task.callInBackground(new Callable<SubscriptionST>() {
            @Override
            public SubscriptionST call() throws Exception {

                // No success check: Retrofit's body() is null for non-2xx responses, so the task
                // then yields null, after the status code has been recorded.
                Response<SubscriptionST> response = loganApi.sendSubscriptionPurchase(ApiKey(), BearerToken(), subscriptionAndroid).execute();
                LogCategories.billingLog.log("postSubscription subscriptionAndroid before post " + subscriptionAndroid.toString());
                BillingStatus.getInstance().setLastApiStatus(response.code());

                logger.d("ping returned " + response.body());
                return response.body();

            }
        });
    }


    /**
     * Register a notification device to be able to send push notifications to it
     */
    public final void enqueueJob(String pushNotificationData) {
        // A null value is ignored; otherwise the job is queued without blocking the caller.
        if(pushNotificationData!=null) {
            // add a new message to the job queue
            jobManager.addJobInBackground(new PushIdJob(pushNotificationData));
        }
    }

    /**
     * Retrieve the list of all the current user's devices
     *
     * @return The list of the current user's devices
     * @throws IOException
     */
    public final Response<List<DeviceUser>> getDevices() throws IOException {
        // Runs on the calling thread, so callers need to be off the main thread.
        return loganApi.getDevices(ApiKey(), BearerToken()).execute();
    }

    /**
     * Delete the list of devices specified in the request
     *
     * @param devicesSelected The list of the selected devices to delete
     * @return The list of the deleted devices ids
     * @throws IOException
     */
    public final Response<List<String>> deleteDevices(List<DeviceUser> devicesSelected) throws IOException {

        List<String> deviceIds = new ArrayList<>();
        // An empty selection makes no request and returns a synthetic success with an empty list.
        if (devicesSelected.isEmpty()) {
            return Response.success(deviceIds);
        }

        // Sends only the ids, in selection order.
        for (DeviceUser aux : devicesSelected) {
            deviceIds.add(aux.id);
        }
        return loganApi.deleteDevices(ApiKey(), BearerToken(), deviceIds).execute();
    }

    public final Response<VerificationCode> getDeviceCode() throws IOException {
        return loganApi.getDeviceCode(ApiKey(),BearerToken()).execute();
    }

    protected final Response<String> savePushNotificationId(PushNotificationId pushnotification) throws IOException {
        return loganApi.savePushNotificationId(ApiKey(), BearerToken(), pushnotification).execute();
    }

    public final Invite createInvite() throws IOException{

        // Retrofit's body() is null for a non-2xx answer, so the result can be null.
        return loganApi.createInviteId(ApiKey(),BearerToken()).execute().body();

    }

    public final Invite consumeInvite(String inviteFrom) throws IOException{

        Response<Invite> response = loganApi.consumeInviteId(ApiKey(),BearerToken(),inviteFrom).execute();
        logger.d("consumeInviteId " + inviteFrom + " result  " + response.body());
        // The returned value is the one just logged.
        return response.body();
    }

    /**
     * Queues a {@link GuestLoginJob}.
     */
    public final void startBackgroundJob(){
        // add a new message to the job queue
        jobManager.addJobInBackground(new GuestLoginJob());
    }

    /**
     * Checks the stored credentials in the background, then updates {@link #credsValid}
     * and refreshes the main activity.
     */
    public final  void checkCredentialsAtBoot() {

        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                // Short-circuits: when logged out it is true without any request; when logged in
                // it asks the server, and true means the server answered 401.
                Boolean shouldRefreshCreds = (!Subscription.isLoggedIn()) || checkCredentials();

                logger.d("shouldRefreshCredentials : " + shouldRefreshCreds);

                // Returning false here ends in credsValid = false in the continuation as well.
                if(!shouldRefreshCreds) return false; // quit here if we dont need to refresh the creds

                LoginProvider existingLogin = Subscription.getLoginProvider();




                // With no login or a guest login, a guest login job is queued and credsValid is
                // set to false. Only other providers set it to true, which makes MainActivity ask
                // the user to log back in.
                if(existingLogin == LoginProvider.NONE || existingLogin ==LoginProvider.GUEST){
                    // Queued on the job manager, so the background task does not wait for the
                    // guest login.
                    startBackgroundJob();
                    return false;

                }else{
                    return true;
               }

            }

        }).continueWith(new Continuation<Boolean, Object>() {
            @Override
            public Object then(Task<Boolean> booleanI) throws Exception {
                // A fault or a false result both fall through to credsValid = false. The
                // continuation runs on the executor Task.UI_THREAD_EXECUTOR.
                if(booleanI.isFaulted()){
                    logger.d("failed checkCredsAtBoot with error " + booleanI.getError());
                } else if(booleanI.getResult()){
                    credsValid = true;
                    ActivityRegistry.refreshMainActivity();
                    return null;
                }
                //reach here if error or booleani is false
                credsValid = false;
                ActivityRegistry.refreshMainActivity();
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR, null);



    }

    /**
     * Only HTTP 401 gives true; any other code, 403 and 500 included, gives false, and network
     * errors propagate as IOException.
     */
    public final boolean checkCredentials() throws IOException {


        int resultCode = loganApi.confirmCreds(ApiKey(),BearerToken()).execute().code();
        boolean oneBad = resultCode ==401;
        logger.d("creds checking call returns code " + resultCode + ", result = " + oneBad);
        return oneBad;

    }

    /*
    offers subscription time to the current user
     */
    public final Response<String> offerSubscription(OfferSubTime offerST) throws IOException {
        // Synchronous; the caller reads the outcome from the returned Response.
        return loganApi.offerSubUser(ApiKey(),BearerToken(),offerST).execute();


    }

    public final Response<InfoResponse> getUserInfo(InfoRequest infoRequest) throws IOException{
        return loganApi.getInfoUser(ApiKey(),BearerToken(),infoRequest).execute();

    }

    public final Response<String> postBackupSuccess() throws IOException{
        return loganApi.postBackupSuccess(ApiKey(),BearerToken()).execute();

    }

    /* Posts activity emitted by a secondary device, using the contact's credentials
     *
     */
    public final Task<Void> postActivity(final SecondaryDevicesActivityEmitted activityEmitted) {


        // Uses the contact's credentials, not ApiKey() and BearerToken().
        final ContactInfo cinfo = FeatureFlags.getContactInfo();

        logger.d("In secondary device activity " + cinfo);
        // When the contact isn't logged in, no request is made and null is returned instead of a
        // task, so callers must check for null.
        if (cinfo.isLoggedIn()) {
            logger.d("In secondary device activity 2 " + activityEmitted + cinfo);


            return Task.callInBackground(new Callable<Response<String>>() {
                @Override
                public Response<String> call() throws Exception {
                    // The contact's device id goes in the first argument and the token is passed
                    // as stored, without the "bearer " prefix BearerToken() adds.
                    return loganApi.postActivity(cinfo.getDeviceId(),cinfo.getToken(),activityEmitted).execute();
                }
            }).continueWith(new Continuation<Response<String>, Void>() {
                @Override
                public Void then(Task<Response<String>> task) throws Exception {

                    // Errors are only logged; the continuation returns normally, so the returned
                    // task completes with null and never faults from a failed request.
                    if(task.isFaulted()){

                        logger.d("Failed with " + task.getError());

                    } else{

                        logger.d("success with " + task.getResult().toString());
                    }

                    return null;
                }
            });

        }
        return null;

    }

    /* This retrieves the latest app info from backend
     */
    public final Task<AndroidAppApiInfo> getLatestAppInfo() {
        return Task.callInBackground(new Callable<AndroidAppApiInfo>() {
            @Override
            public AndroidAppApiInfo call() throws Exception {
                // The only call here that sends no credentials.
                return loganApi.latestInfo().execute().body();
            }
        });
    }

    static String BearerToken() {
        // Prefixes the stored preference 58 value with "bearer ", the same form resetDataWithType
        // builds from its credentials.
        return "bearer " + AppPreferences.getString(58);
    }

    public static String ApiKey() {
        return AppPreferences.getString(57);
    }



    private static Retrofit buildRetrofit(long timeout, String converterType, String url) {
        // Read and connect timeouts are both 30 seconds.
        OkHttpClient.Builder b = new OkHttpClient()
                .newBuilder()
                .readTimeout(30L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order added, so the logging interceptor sees
        // the version header but not gzip compression when both apply.
        b.addInterceptor(new AppVersionInterceptor());


        if (AppPreferences.debug) {
            b.addInterceptor(new LoggingInterceptor());
            b.addInterceptor(new DebugErrorInterceptor());
        }

        if (!DatabaseDebugHelper.isDebugBuild) {
            b.addInterceptor(new GzipRequestInterceptor());
        }

        OkHttpClient okHttpClient = b.build();

        // "logan" and "gson" pick those converters; any other string falls through to Moshi.
        if (converterType.equals("logan"))
            return new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(com.github.aurae.retrofit2.LoganSquareConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        if (converterType.equals("gson")) {

            return new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(new Gson()))
                    .client(okHttpClient)
                    .build();
        }
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(MoshiConverterFactory.create())
                .client(okHttpClient)
                .build();
    }


    public static void restoreBackupFromFile(){
        final long startedAt = System.currentTimeMillis();
        // The whole restore is one transaction, ended in the finally block.
        GalvivoDatabase.getInstance().beginTransaction();
        long lineCount = 0L;
        try {
            String uri = StorageUtils.getCacheDir() + "/restore.txt";
            // The file is cache/restore.txt; a missing file throws an IOException that the catch
            // below handles.
            FileInputStream stream = new FileInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8").newDecoder()));
            String readLine;




            while ((readLine = reader.readLine()) != null) {
                // Each line is passed to DataMaintenance.restoreRow, which reads it as one row.
                DataMaintenance.restoreRow(readLine);
                lineCount++;
            }
            // Marked successful only after every line is read, so an IOException or a runtime
            // exception from restoreRow leaves it unmarked and endTransaction rolls all rows back.
            GalvivoDatabase.getInstance().setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            GalvivoDatabase.getInstance().endTransaction();
            long restoreTimeTakenInSecs = (System.currentTimeMillis() - startedAt) / 1000;
            new StringBuilder().append(lineCount).append(" lines restored in ").append(restoreTimeTakenInSecs).append(" s");
            // The app restarts whether or not the restore succeeded.
            DatabaseDebugHelper.restartApp(a_2.appContext, false);
        }

    }



}
