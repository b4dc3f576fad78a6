/*
 * Registers every category log in a shared list and flushes all of them to their daily files. Each
 * TextLog constructor adds itself to all, so all the TextLog fields here, plus the unnamed ApiLog,
 * enter the list in declaration order during class initialization. flushAll then appends each
 * log's buffered lines to a file named from the folder, the current day number and the log's tag.
 */
package com.galvivo.logging;

import com.galvivo.model.CalendarDate;

import java.util.ArrayList;
import java.util.List;

public final class LogCategories {
    /**
     * Must stay declared above the TextLog fields: static initializers run in textual order, and
     * each constructor adds itself to this list, which would still be null otherwise.
     */
    static final List<TextLog> all = new ArrayList<>();

    public static final TextLog debugLog = new TextLog("DebugLog");
    public static final TextLog engagementLog = new TextLog("EngagementLog");
    public static final TextLog assistantLog = new TextLog("AssistantLog");

    static {
        // Created for its constructor's side effect only; not kept in a field.
        new TextLog("ApiLog");
    }

    public static final TextLog appCategorizationLog = new TextLog("AppCategorizationLog");
    public static final TextLog billingLog = new TextLog("BillingLog");
    public static final TextLog calendarLog = new TextLog("CalendarLog");
    public static final TextLog eventLog = new TextLog("EventLog");
    public static final TextLog feedbackLog = new TextLog("FeedbackLog");
    public static final TextLog locationInputLog = new TextLog("LocationInputLog");
    public static final TextLog nnLog = new TextLog("NNLog");
    public static final TextLog callsLog = new TextLog("CallsLog");
    public static final TextLog placeModelLog = new TextLog("PlaceModelLog");
    public static final TextLog fsTempLog = new TextLog("FsTemp");
    public static final TextLog stableTempLog = new TextLog("StableTemp");
    public static final TextLog roomDetailLog = new TextLog("RoomDetailLog");
    public static final TextLog sleepLog = new TextLog("SleepLog");
    public static final TextLog startStopLog = new TextLog("StartStopLog");
    public static final TextLog admInvitesLog = new TextLog("AdmInvitesLog");
    public static final TextLog admInfosLog = new TextLog("AdmInfosLog");
    public static final TextLog wifiLog = new TextLog("Wifi");
    public static final TextLog networkLog = new TextLog("Network");
    public static final TextLog loginLog = new TextLog("Login");
    public static final TextLog devicesLog = new TextLog("Devices");
    public static final TextLog navigationLog = new TextLog("Navigation");
    public static final TextLog phoneAppsLog = new TextLog("PhoneAppsLog");
    public static final TextLog backupLog = new TextLog("BackupLog");
    public static final TextLog computerLog = new TextLog("ComputerLog");
    public static final TextLog errors = new TextLog("Errors");
    /**
     * These aliases point to existing objects, so they add no second registration and no second
     * file.
     */
    public static final TextLog engagement = engagementLog;
    public static final TextLog callLog = callsLog;

    /**
     * Appends every log's buffered lines to its file of the day, folder/&lt;day&gt;_&lt;tag&gt;, where
     * the log readers look for them.
     */
    public static void flushAll(String folder) {
        // No separator is inserted, so folder must end with one. For example, folder "logs/" and
        // tag "Wifi" give "logs/" + day + "_Wifi".
        int day = new CalendarDate().toInt();
        // Iterating a copy means a TextLog constructed during the flush cannot cause a
        // ConcurrentModificationException.
        for (TextLog log : new ArrayList<>(all)) {
            log.flush(folder + day + "_" + log);
        }
    }
}
