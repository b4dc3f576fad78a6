package com.galvivo.aws;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galvivo.api.ApiMapper;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.CalendarCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.DetailedStats;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.WifiScanManager;
import com.galvivo.data.squidb.dao.CategoryDao;
import com.galvivo.data.squidb.dao.DailyStatsDao;
import com.galvivo.data.squidb.dao.DevicesDB;
import com.galvivo.data.squidb.dao.GeolocationDao;
import com.galvivo.data.squidb.dao.GoalsDB;
import com.galvivo.data.squidb.dao.RoomsDao;

public final class BackupHelper {

    private static final boolean logEnabled;

    static {
        Integer.valueOf(620000);
        logEnabled = AppPreferences.debug;
    }

    /**
     * Synchronized together with cleanSentDeleted, so a confirmation and a cleanup never run at
     * the same time.
     */
    public static synchronized void confirmTimestamp(long timestamp) {
        android.support.customtabs.GeoSampleStore.deleteOlderThan(timestamp);
        new StringBuilder("Data for timestamp ").append(timestamp).append(" is confirmed.");
    }

    public static synchronized void cleanSentDeleted(long timestamp) {
        android.support.customtabs.GeoSampleStore.deleteBefore(timestamp);
        new StringBuilder("cleanSentDeleted for timestamp ").append(timestamp).append(" is done.");
    }

    /**
     * Wraps every input element in a single object {"timestamp": t, "data": [...]}; with an empty
     * array the result has the timestamp but no "data" key.
     */
    public static JsonObject buildBackupMessages(Long timestamp, JsonArray inputArray) {
        JsonObject messages = new JsonObject();
        try {
            String key = "data";
            JsonObject timestampMessage = new JsonObject();
            timestampMessage.addProperty("timestamp", timestamp);

            for (JsonElement obj : inputArray) {
                // Each element must be a JsonObject; a failed cast lands in the catch below.
                JsonObject msg = (JsonObject) obj;
                JsonArray data;
                if (timestampMessage.has(key)) {
                    data = timestampMessage.getAsJsonArray(key);
                } else {
                    data = new JsonArray();
                }
                data.add(msg);
                timestampMessage.add(key, data);
            }
            // Assigned only after the loop finishes, so any failure returns an empty object
            // instead of a partly built one.
            messages = timestampMessage;
        } catch (Exception | Error e) {
        }
        if (messages.has("data")) {
            int nbElements = messages.getAsJsonArray("data").size();
            if (logEnabled) {
                new StringBuilder("finished building list of messages to backup with nbElements = ")
                        .append(nbElements);
            }
        }
        return messages;
    }

    /**
     * Fills one batch of at most 100 objects; each source gets only the room left after the
     * sources before it.
     */
    public static JsonArray collectBackupData(Long timestamp, int backupVersion,
                                               Boolean forceSend) {
        int objectLimit = 100;

        JsonArray backupData = new JsonArray();

        // #####  Daily Stats  #####
        JsonArray dailyStatsSync =
                ApiMapper.dailyStatsJson(DailyStatsDao.getInstance().fetchForSync(timestamp, objectLimit));
        backupData.addAll(dailyStatsSync);
        // The limit shrinks by what was returned; for example, 30 daily stats leave 70 for the
        // sources that follow.
        objectLimit -= dailyStatsSync.size();

        // Without forceSend only daily stats are sent. forceSend is an unboxed Boolean, so passing
        // null throws.
        if (forceSend) {
            // #####  User Preferences/Profile  #####
            if (objectLimit > 0) {
                JsonArray preferencesSync =
                        ApiMapper.preferencesJson(AppPreferences.getSyncJson(timestamp,
                                objectLimit));
                backupData.addAll(preferencesSync);
                objectLimit -= preferencesSync.size();
            }

            // #####  Categories  #####
            if (objectLimit > 0) {
                JsonArray categoria = ApiMapper.categoriesJson(CategoryDao.getInstance().getSyncJson(timestamp,
                        objectLimit));
                backupData.addAll(categoria);
                objectLimit -= categoria.size();
            }

            // #####  Activities  #####
            if (objectLimit > 0) {
                JsonArray activitiesSync = ApiMapper.activitiesJson(ActivityCache.loadRows(timestamp,
                        objectLimit));
                backupData.addAll(activitiesSync);
                objectLimit -= activitiesSync.size();
            }

            // #####  Devices  #####
            if (objectLimit > 0) {
                JsonArray devicesDao =
                        ApiMapper.devicesJson(DevicesDB.getInstance().getDevicesForSync(timestamp,
                                objectLimit));
                backupData.addAll(devicesDao);
                objectLimit = objectLimit - devicesDao.size();
            }

            // #####  Places  #####
            if (objectLimit > 0) {
                JsonArray placesSync = ApiMapper.placesJson(PlaceStore.loadRows(timestamp, objectLimit));
                backupData.addAll(placesSync);
                objectLimit -= placesSync.size();
            }

            // #####  Rooms  #####
            if (objectLimit > 0) {
                JsonArray roomsDao =
                        ApiMapper.roomsJson(RoomsDao.getInstance().getSyncJson(timestamp, objectLimit));
                backupData.addAll(roomsDao);
                objectLimit -= roomsDao.size();
            }

            // #####  Detailed Stats  #####
            if (objectLimit > 0) {
                JsonArray detailedStats = ApiMapper.detailedStatsJson(DetailedStats.getDetailedRows(timestamp,
                        objectLimit));
                backupData.addAll(detailedStats);
                objectLimit -= detailedStats.size();
            }

            // #####  Calendars  #####
            if (objectLimit > 0) {
                JsonArray calendars = ApiMapper.calendarsJson(CalendarCache.getCalendarEvents(timestamp,
                        objectLimit));
                backupData.addAll(calendars);
                objectLimit -= calendars.size();
            }

            // #####  Timeslots  #####
            if (objectLimit > 0) {
                JsonArray timeslots = ApiMapper.timeslotsJson(DataCache.getTimeslots(timestamp, objectLimit));
                backupData.addAll(timeslots);
                objectLimit -= timeslots.size();
            }

            // #####  Goals  #####
            if (objectLimit > 0) {
                JsonArray goalsDB = ApiMapper.goalsJson(GoalsDB.getInstance().getGoalsForSync(timestamp,
                        objectLimit));
                backupData.addAll(goalsDB);
                objectLimit -= goalsDB.size();
            }

            // #####  Scans  #####
            if (objectLimit > 0) {
                JsonArray scans =
                        ApiMapper.wifiScansJson(WifiScanManager.getWifiLocations(timestamp, objectLimit));
                backupData.addAll(scans);
                objectLimit -= scans.size();
            }

            // #####  Geolocations  #####
            if (objectLimit > 0) {
                JsonArray geolocations = ApiMapper.geolocationsJson(GeolocationDao.getInstance().getSyncJson
                        (timestamp, objectLimit));
                backupData.addAll(geolocations);
                objectLimit -= geolocations.size();
            }
        }
        return backupData;
    }
}
