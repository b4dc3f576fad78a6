/*
 * Base record for everything logged as an event: type and text describe it, and the rest holds
 * times and flags. Each subclass calls the constructor here first, which stamps the current time,
 * sets the text to that time and reads a session value from MoveTracker; the subclass then sets
 * type and usually replaces text. toLogLine turns a record into one line, using getTypeName to map
 * the numeric type to its identifier, and EventList applies it to a whole list. The constants
 * below are the only type codes that getTypeName names.
 */
package com.galvivo.place.event;

import com.galvivo.logging2.TimeFormat;
import com.galvivo.location.MoveTracker;

public class Event
{
    /**
     * Left at 0 until a subclass assigns it; getTypeName has no name for 0, so an Event built
     * directly logs with an empty type name.
     */
    public int type;
    public String text;
    /**
     * Wall-clock time at construction; only the full DeviceOffEvent constructor overwrites it.
     */
    public long timestamp;
    /**
     * Stays 0 unless a subclass sets it, as CorrectingSleepEvent and the single-argument
     * DeviceOffEvent do.
     */
    public long referenceTime;
    /**
     * The only numeric field toLogLine prints, and only when it is positive; the numbered duration
     * fields of the subclasses never appear in log lines.
     */
    public long duration;
    /**
     * StableEvent, TrackSaveEvent, PerformanceEvent, DayChangeEvent and the DATABASE form of
     * DeviceOffEvent turn this off.
     */
    public boolean visible = true;
    /**
     * Read once from MoveTracker at construction and not refreshed afterwards.
     */
    public int sessionId;

    /**
     * Runs before each subclass body, so a subclass that assigns text replaces this default;
     * subclasses that leave text alone, such as StartEvent or MoveStopEvent, log the creation time
     * in milliseconds.
     */
    public Event()
    {
        timestamp = System.currentTimeMillis();
        text = Long.toString(timestamp);
        sessionId = MoveTracker.getStatus();
    }

    /**
     * Produces the formatted timestamp, the type name and the text, separated by spaces. For
     * example, a PerformanceEvent with tag "db" and value 120 ends in "PERFORMANCE db 120", while
     * value 0 drops the trailing number.
     */
    public final String toLogLine()
    {
        if (duration > 0){
            return TimeFormat.dateFormat.format(timestamp) + " " + Event.getTypeName(type) + " " + this.text + " " +
                    this.duration;
        }else {
            return TimeFormat.dateFormat.format(timestamp) + " " + Event.getTypeName(type) + " " + this.text;
        }
    }

    /**
     * Tests the constants one by one; they all differ, so the order of tests does not change the
     * result. Each value from 1 to 62 returns its own identifier.
     */
    public static String getTypeName(final int type)
    {
        if (type == Event.ST_START)
        {
            return "ST_START";
        }
        if (type == Event.NEW_PLACE)
        {
            return "NEW_PLACE";
        }
        if (type == Event.ENTER_PLACE)
        {
            return "ENTER_PLACE";
        }
        if (type == Event.NEW_ROOM)
        {
            return "NEW_ROOM";
        }
        if (type == ENTER_ROOM)
        {
            return "ENTER_ROOM";
        }
        if (type == Event.MOVE_START)
        {
            return "MOVE_START";
        }
        if (type == MOVE_STOP)
        {
            return "MOVE_STOP";
        }
        if (type == Event.AR_VEHICLE)
        {
            return "AR_VEHICLE";
        }
        if (type == Event.AR_BICYCLE)
        {
            return "AR_BICYCLE";
        }
        if (type == Event.AR_FOOT)
        {
            return "AR_FOOT";
        }
        if (type == AR_STILL)
        {
            return "AR_STILL";
        }
        if (type == AR_UNKNOWN)
        {
            return "AR_UNKNOWN";
        }
        if (type == AR_TILTING)
        {
            return "AR_TILTING";
        }
        if (type == AR_RUNNING)
        {
            return "AR_RUNNING";
        }
        if (type == ACTION_USER_PRESENT)
        {
            return "ACTION_USER_PRESENT";
        }
        if (type == APP_FRONT)
        {
            return "APP_FRONT";
        }
        if (type == ACTION_SCREEN_OFF)
        {
            return "ACTION_SCREEN_OFF";
        }
        if (type == ACTION_SHUTDOWN)
        {
            return "ACTION_SHUTDOWN";
        }
        if (type == ENTER_ACTIVITY_SMART)
        {
            return "ENTER_ACTIVITY_SMART";
        }
        if (type == ENTER_ACTIVITY_STICKY)
        {
            return "ENTER_ACTIVITY_STICKY";
        }
        if (type == ENTER_ACTIVITY_GUESSED)
        {
            return "ENTER_ACTIVITY_GUESSED";
        }
        if (type == LIGHT_ON)
        {
            return "LIGHT_ON";
        }
        if (type == LIGHT_OFF)
        {
            return "LIGHT_OFF";
        }
        if (type == COMP_OFF)
        {
            return "COMP_OFF";
        }
        if (type == COMP_APP)
        {
            return "COMP_APP";
        }
        if (type == ST_STOP)
        {
            return "ST_STOP";
        }
        if (type == ACTION_BOOT_COMPLETED)
        {
            return "ACTION_BOOT_COMPLETED";
        }
        if (type == ACTION_SCREEN_ON)
        {
            return "ACTION_SCREEN_ON";
        }
        if (type == ACTION_NEW_OUTGOING_CALL)
        {
            return "ACTION_NEW_OUTGOING_CALL";
        }
        if (type == ACTION_POWER_CONNECTED)
        {
            return "ACTION_POWER_CONNECTED";
        }
        if (type == ACTION_POWER_DISCONNECTED)
        {
            return "ACTION_POWER_DISCONNECTED";
        }
        if (type == WIFI_CONNECTED)
        {
            return "WIFI_CONNECTED";
        }
        if (type == WIFI_DISCONNECTED)
        {
            return "WIFI_DISCONNECTED";
        }
        if (type == STABLE)
        {
            return "STABLE";
        }
        if (type == TIME_CHANGE)
        {
            return "TIME_CHANGE";
        }
        if (type == TIMEZONE_CHANGE)
        {
            return "TIMEZONE_CHANGE";
        }
        if (type == PHONE_L)
        {
            return "PHONE_L";
        }
        if (type == APP_L)
        {
            return "APP_L";
        }
        if (type == TRACK_ON)
        {
            return "TRACK_ON";
        }
        if (type == TRACK_SAVE)
        {
            return "TRACK_SAVE";
        }
        if (type == TRACK_OFF)
        {
            return "TRACK_OFF";
        }
        if (type == GEOLOCATION_RECEIVED)
        {
            return "GEOLOCATION_RECEIVED";
        }
        if (type == WIFI_RECEIVED)
        {
            return "WIFI_RECEIVED";
        }
        if (type == PERFORMANCE)
        {
            return "PERFORMANCE";
        }
        if (type == DATABASE)
        {
            return "DATABASE";
        }
        if (type == CALENDAR_ACTIVITY)
        {
            return "CALENDAR_ACTIVITY";
        }
        if (type == ENTER_ACTIVITY_NOW)
        {
            return "ENTER_ACTIVITY_NOW";
        }
        if (type == EVENT_DAY_CHANGE)
        {
            return "EVENT_DAY_CHANGE";
        }
        if (type == EVENT_CONTACT)
        {
            return "EVENT_CONTACT";
        }
        if (type == EVENT_PREVIOUS_OFF)
        {
            return "EVENT_PREVIOUS_OFF";
        }
        if (type == TIMED_EVENT)
        {
            return "TIMED_EVENT";
        }
        if (type == START_SLEEP)
        {
            return "START_SLEEP";
        }
        if (type == DAY_CHANGE)
        {
            return "DAY_CHANGE";
        }
        if (type == DEBUG_MESSAGES)
        {
            return "DEBUG_MESSAGES";
        }
        if (type == HOURLY_ALIVE)
        {
            return "HOURLY_ALIVE";
        }
        if (type == DEBUG_GEOLOC)
        {
            return "DEBUG_GEOLOC";
        }
        if (type == DEBUG_AR)
        {
            return "DEBUG_AR";
        }
        if (type == STOP_SLEEP)
        {
            return "STOP_SLEEP";
        }
        if (type == APP_SCREEN)
        {
            return "APP_SCREEN";
        }if (type == CANCEL_INPUT)
            {
                return "CANCEL_INPUT";
            }
        if (type == PHONE_APP)
        {
            return "PHONE_APP";
        }
        if (type == KALMAN_CORRECT_SUBWAY)
        {
            return "KALMAN_CORRECT_SUBWAY";
        }
        // Reached for 0, which is the unset default, for negatives and for anything above 62.
        return "";
    }

    /**
     * Codes 1 to 62 are each used exactly once. A new code needs a matching case in getTypeName,
     * or its log lines show an empty name. These numbers are separate from the Place TYPE_ codes,
     * so the same number means different things in the two classes.
     */
    public static final int ACTION_BOOT_COMPLETED = 27;
    public static final int ACTION_NEW_OUTGOING_CALL = 29;
    public static final int ACTION_POWER_CONNECTED = 30;
    public static final int ACTION_POWER_DISCONNECTED = 31;
    public static final int ACTION_SCREEN_OFF = 17;
    public static final int ACTION_SCREEN_ON = 28;
    public static final int ACTION_SHUTDOWN = 18;
    public static final int ACTION_USER_PRESENT = 15;
    public static final int APP_FRONT = 16;
    public static final int AR_BICYCLE = 9;
    public static final int AR_FOOT = 10;
    public static final int AR_RUNNING = 14;
    public static final int AR_STILL = 11;
    public static final int AR_TILTING = 13;
    public static final int AR_UNKNOWN = 12;
    public static final int AR_VEHICLE = 8;
    public static final int COMP_APP = 25;
    public static final int COMP_OFF = 24;
    public static final int DATABASE = 45;
    public static final int DAY_CHANGE = 53;
    public static final int DEBUG_AR = 57;
    public static final int DEBUG_MESSAGES = 54;
    public static final int DEBUG_GEOLOC = 56;
    public static final int ENTER_ACTIVITY_GUESSED = 21;
    public static final int ENTER_ACTIVITY_SMART = 19;
    public static final int ENTER_ACTIVITY_STICKY = 20;
    public static final int ENTER_PLACE = 3;
    public static final int ENTER_ROOM = 5;
    public static final int GEOLOCATION_RECEIVED = 42;
    public static final int HOURLY_ALIVE = 55;
    public static final int LIGHT_OFF = 23;
    public static final int LIGHT_ON = 22;
    public static final int MOVE_START = 6;
    public static final int MOVE_STOP = 7;
    public static final int NEW_PLACE = 2;
    public static final int NEW_ROOM = 4;
    public static final int PERFORMANCE = 44;
    public static final int ST_START = 1;
    public static final int ST_STOP = 26;
    public static final int STABLE = 34;
    public static final int START_SLEEP = 52;
    public static final int TIME_CHANGE = 35;
    public static final int TIMEZONE_CHANGE = 36;
    public static final int WIFI_CONNECTED = 32;
    public static final int WIFI_DISCONNECTED = 33;
    public static final int WIFI_RECEIVED = 43;
    public static final int EVENT_DAY_CHANGE = 48;
    public static final int PHONE_L = 37;
    public static final int PHONE_APP = 61;
    public static final int APP_L = 38;
    public static final int CALENDAR_ACTIVITY = 46;
    public static final int ENTER_ACTIVITY_NOW = 47;
    public static final int EVENT_CONTACT = 49;
    public static final int EVENT_PREVIOUS_OFF = 50;
    public static final int TRACK_ON = 39;
    public static final int TRACK_OFF = 41;
    public static final int TRACK_SAVE = 40;
    public static final int TIMED_EVENT = 51;
    public static final int STOP_SLEEP = 58;
    public static final int APP_SCREEN = 59;
    public static final int CANCEL_INPUT = 60;
    public static final int KALMAN_CORRECT_SUBWAY = 62;
}
