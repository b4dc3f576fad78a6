package com.galvivo.service2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvivo.model.TimeSlot;
import com.galvivo.place.event.MoveStartEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeslotHistoryTest {
    /**
     * The app stamps slots and events with System.currentTimeMillis(), which Robolectric's clock
     * (SystemClock.sleep) does not move in app code: the wall clock is let past the last stamp.
     */
    private static void later() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void currentSlotFollowsTheSlotsAsTheyOpenAndClose() {
        TimeSlot started = TimeslotHistory.current;
        assertNotNull("the app start opens a current slot", started);

        later();
        TimeslotHistory.addEvent(new MoveStartEvent(3, 0), true);
        TimeSlot drive = TimeslotHistory.current;
        assertNotSame(started, drive);
        assertEquals(3, drive.moveType);
        assertSame(started, drive.previous);
        assertSame(started, TimeslotHistory.lastTimeSlot);
        assertEquals(drive.start - started.start, started.duration);

        // The same state again opens nothing: the slot is merged back into the current one.
        later();
        TimeslotHistory.addEvent(new MoveStartEvent(3, 0), true);
        assertSame(drive, TimeslotHistory.current);
        assertTrue(drive.next == null);

        later();
        TimeslotHistory.addActivity(42L, "test");
        TimeSlot activity = TimeslotHistory.current;
        assertEquals(42L, activity.labelId);
        assertTrue(activity.synced);

        // Ending another activity leaves the current one open; ending it closes it.
        later();
        TimeslotHistory.endActivity(7L, "test");
        assertSame(activity, TimeslotHistory.current);
        TimeslotHistory.endActivity(42L, "test");
        assertEquals(0L, TimeslotHistory.current.labelId);
        assertSame(activity, TimeslotHistory.current.previous);
        assertEquals(TimeslotHistory.current.start - activity.start, activity.duration);
    }
}
