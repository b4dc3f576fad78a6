/*
 * Dispatches a push message's key-value payload by its "type" entry to the usage trackers. While
 * logged in, "activity" messages from other computers are recorded through ComputerUsage;
 * otherwise a current computer time slot is closed with a DeviceOffEvent. "devicelogin" fires a
 * model event, and "activity_android" records a phone app session through PhoneAppTracker. After
 * any typed message, including unknown types and failed parses, the devices screen is refreshed if
 * it is open.
 */
package com.galvivo.service;

import android.support.design.b.a_2;
import com.galvivo.ActivityRegistry;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.Category;
import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.model2.ActivityModel;
import com.galvivo.service2.PhoneAppTracker;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;

import java.util.Map;

public class MessageRouter {

    private final static String logTag = "c";
    private static final ErrorLogger logger = a_2.crashLogger.withTag(logTag);

    public static void routeMessage( Map<String, String> data ) {

        new StringBuilder("routing data ").append(data);

        // A null payload, or one without a type, is ignored without refreshing the devices screen.
        if (data == null) {
            return;
        }

        String type = data.get("type");
        if ( type != null ) {
            try {
                new StringBuilder("Notification type is ").append(type);

                if (type.equals("activity")) {
                    String appName = data.get("name");
                    String timestamp = data.get("timestamp");
                    String deviceId = data.get("device_id");
                    String deviceName = data.get("device_name");
                    String url = data.get("url");
                    String categoryName = data.get("category");

                    if (Subscription.isLoggedIn()) {
                        int categoryId = Category.categoryIdForName(categoryName);
                        new StringBuilder("url ").append(url).append("; category ").append(categoryName).append("; default catId ").append(categoryId);

                        // Long.parseLong throws NumberFormatException on a missing or malformed
                        // timestamp. The catch below handles it and nothing from this message is
                        // recorded.
                        ComputerUsage.onComputerEvent(appName, Long.parseLong(timestamp), url, categoryId, deviceId, deviceName);
                        LogCategories.devicesLog.log("Received : " + appName + " " + url + " from " + deviceId + " " + deviceName);
                    }
                    else {
                        TimeSlot current = TimeslotHistory.current;
                        if (current != null && current.isComputer) {
                            TimeslotHistory.addEvent(new DeviceOffEvent("Not logged int, current computer"), true);
                        }

                        // The message's own app and url are only logged here, not recorded as
                        // usage.
                        LogCategories.devicesLog.log("Received not logged: " + appName + " " + url + " from " + deviceId + " " + deviceName);
                    }

                }
                else if ( type.equals("devicelogin") ) {
                    if (Subscription.isLoggedIn()) {

                        String deviceId = data.get("device_id");
                        String deviceName = data.get("name");

                        LogCategories.devicesLog.log("new device " + deviceId + ", " + deviceName);
                        new StringBuilder("new device ").append(deviceId).append(", ").append(deviceName);

                        ActivityModel.getInstance().fireInt("1517495996799", -1, 1);
                    }
                }
                else if ( "activity_android".equals(type) ) {
                    String packageName = data.get("package");
                    String appName = data.get("name");
                    // All three timestamps are parsed before anything is recorded. Long.parseLong
                    // throws NumberFormatException on a missing or malformed value, including
                    // null, so any bad timestamp skips the whole message.
                    Long timestampStart = Long.parseLong(data.get("timestamp_start"));
                    Long timestampEnd = Long.parseLong(data.get("timestamp_end"));
                    Long timestampCurrent = Long.parseLong(data.get("timestamp_current"));
                    String deviceId = data.get("device_id");
                    String deviceName = data.get("device_name");

                    LogCategories.devicesLog.log("Received : " + appName + " " + packageName + " from " + deviceId + " " + deviceName);
                    PhoneAppTracker.recordPhoneApp(packageName, appName, timestampStart.longValue(), timestampEnd.longValue(), timestampCurrent.longValue(), deviceId, deviceName);
                }
            }
            catch (Error | NumberFormatException error) {
                new StringBuilder("issue in routeMessage with error ").append(error.getMessage());
                error.printStackTrace();
            }

            // Runs whether or not the branch above succeeded, and for types that match no branch.
            if ( ActivityRegistry.myDevicesActivity != null ) {
                ActivityRegistry.myDevicesActivity.refreshList();
            }

        }

    }

}
