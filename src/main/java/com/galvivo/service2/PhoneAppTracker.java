/*
 * Records a usage period of a phone app reported by a device. Incomplete input is dropped, times
 * are shifted by the sender's clock error and app and device ids are resolved. The period always
 * goes to DetailedStats, and a timeslot event is added for premium users only.
 */
package com.galvivo.service2;

import android.arch.lifecycle.v;
import android.support.design.b.a_2;

import com.galvivo.data.DetailedStats;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.place.event.PhoneAppEvent;

public class PhoneAppTracker {


    private static ErrorLogger log = a_2.crashLogger.withTag(PhoneAppTracker.class.getSimpleName());
    private static PhoneAppEvent current;

    public static PhoneAppEvent getCurrent() {
        return current;
    }

    public static void recordPhoneApp(String packageName, String label, long startTime, long endTime, long currentTime, String deviceId, String deviceName) {
        if (packageName == null || packageName.isEmpty() || label == null || label.isEmpty()
                || deviceId == null || deviceId.isEmpty() || deviceName == null || deviceName.isEmpty()) {
            return;
        }
        // The offset is now minus the sender's clock. Example: a sender 5,000 ms ahead gives
        // -5,000 and moves both times earlier, while one up to 30,000 ms behind is left unshifted.
        long offset = 0;
        if (currentTime > System.currentTimeMillis()) {
            offset = System.currentTimeMillis() - currentTime;
        } else if (currentTime < System.currentTimeMillis() - 30000L) {
            offset = System.currentTimeMillis() - currentTime;
        }
        long offsetStart = startTime + offset;
        long offsetEnd = endTime + offset;
        long appId = a_2.getPhoneAppActivity(packageName, label);
        long deviceSqlId = v.getOrCreateDevice(deviceId, deviceName, 0);
        if (Subscription.isPremium()) {
            current = new PhoneAppEvent(label, appId, deviceSqlId, deviceId, offsetStart, offsetEnd);
            TimeslotHistory.addEvent(current, true);
        }
        DetailedStats.saveAppPeriod(appId, offsetStart, offsetEnd, deviceSqlId);
    }

}
