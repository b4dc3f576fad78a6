/*
 * Records named timing events. When AppPreferences.profilePerformanceDb is set, each event goes
 * straight to a_2.insertEvent under a_2.todayKey. Otherwise it is held in the shared static
 * pendingEvents list.
 */
package com.galvivo.logging2;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.place.event.DeviceOffEvent;
import com.galvivo.place.event.Event;
import com.galvivo.place.event.PerformanceEvent;

import java.util.ArrayList;

public final class EventQueue {
    public static ArrayList<Event> pendingEvents = new ArrayList<>(0);

    public static void recordEvent(String name, long nanos) {
        if (AppPreferences.profilePerformanceDb) {
            a_2.insertEvent(new DeviceOffEvent(name, nanos), a_2.todayKey);
        } else {
            pendingEvents.add(new DeviceOffEvent(name, nanos));
        }
    }

    /**
     * Same as recordEvent, so it stores a DeviceOffEvent, not a PerformanceEvent.
     */
    public static void logDuration(String name, long nanos) {
        recordEvent(name, nanos);
    }

    public static void recordTimedEvent(String name, long nanos) {
        if (AppPreferences.profilePerformanceDb) {
            a_2.insertEvent(new PerformanceEvent(name, nanos), a_2.todayKey);
        } else {
            pendingEvents.add(new PerformanceEvent(name, nanos));
        }
    }
}
