package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.customtabs.CustomTabsBuilder;
import android.support.design.b.a_2;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The model screens on a slot picked on the timeline (at the gym, 9 to 10
 * this morning). The four that the code keeps to debug builds run as one, and open empty in a
 * release build, as the debug menu's rows open them once its debug flag is on.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class ModelScreensTest {

    @Test
    public void inAReleaseBuildTheFourScreensOpenEmpty() {
        for (Class<? extends Activity> screen : Arrays.asList(GPSMiningActivity.class, PlaceModelActivity.class,
                SleepModelActivity.class, CalendarCategorizationActivity.class)) {
            assertNull(screen.getSimpleName(), DebugScreens.start(screen).findViewById(R.id.button));
        }
    }

    @Test
    public void theModelScreensRunTheirModelsOnTheSelectedSlot() throws Exception {
        DebugScreens.debugBuild();
        Place gym = new Place("Gym");
        gym.latitude = 48.85;
        gym.longitude = 2.35;
        gym.radius = 50;
        PlaceStore.savePlace(gym);
        PlaceTracker.onPlaceEvent(gym.id, System.currentTimeMillis(), 1.0f, 0, "test");
        TimeSlot slot = new TimeSlot(a_2.today.toMillis() + 9 * 3_600_000L, a_2.today.toInt(), a_2.zoneOffset);
        slot.labelId = ActivityCache.getIdByCode(45);
        slot.appId = gym.id;
        slot.duration = 3_600_000L;
        DataCache.saveRow(slot, true);
        ActivityDebugMenu.selectedTimeslot = slot;
        GPSMiningActivity.selectedSlot = slot;
        CalendarCategorizationActivity.selectedSlot = slot;
        AppClassificationActivity.selectedTimeslot = slot;

        // place type of the slot's place, then the activity prediction for the slot
        ActivityDebugMenu menu = DebugScreens.start(ActivityDebugMenu.class);
        press(menu, R.id.button);
        assertTrue(text(menu, R.id.textView1).startsWith("Place type of Gym"));
        assertTrue(text(menu, R.id.textView2).startsWith("Most probable is: "));
        type(menu, "Info");
        press(menu, R.id.button2);
        assertTrue(text(menu, R.id.textView1).contains("Where: Gym\nActivity: " + ActivityCache.getKey(slot.labelId)));
        assertTrue(text(menu, R.id.textView2).startsWith("placeId: " + gym.id + " : Gym"));
        assertTrue(text(menu, R.id.textView2).contains("\nPredictor: "));

        // the saved waypoints are counted, then deleted
        GpsPoint point = new GpsPoint(1, System.currentTimeMillis());
        CustomTabsBuilder.saveVisits(new ArrayList<>(Arrays.asList(point, point.copy(), point.copy())), 7L);
        GPSMiningActivity mining = DebugScreens.start(GPSMiningActivity.class);
        assertTrue(text(mining, R.id.textView2).startsWith("last_move "));
        press(mining, R.id.button2);
        assertTrue(text(mining, R.id.textView2).startsWith("Waypoints size:3\n"));
        assertTrue(text(mining, R.id.textView1).contains("finished in "));
        press(mining, R.id.button);
        assertEquals("All data deleted!", text(mining, R.id.textView1));
        press(mining, R.id.button2);
        assertTrue(text(mining, R.id.textView2).startsWith("Waypoints size:0\n"));

        // work guessed at the current place with a question pending, then the model reset
        PlaceModelActivity places = DebugScreens.start(PlaceModelActivity.class);
        press(places, R.id.resetAllModelWork);
        press(places, R.id.button);
        assertTrue(text(places, R.id.textView2).contains("\nGuessed WORK: Gym id=" + gym.id + "\nQuestion state: pending"));
        press(places, R.id.button3);
        press(places, R.id.button);
        assertEquals("\nHOME not yet found\nWORK not yet found\nQuestion state: none", text(places, R.id.textView2));

        // the last light off, movement, phone use and presence of the sleep model
        AppPreferences.setLong(118, a_2.today.toMillis() + (23 * 60 + 10) * 60_000L);
        SleepModelActivity sleep = DebugScreens.start(SleepModelActivity.class);
        press(sleep, R.id.button2);
        assertTrue(text(sleep, R.id.textView2).contains("\nlast light off was at 23:10\n"));

        // the activities and categories a calendar title suggests
        CalendarCategorizationActivity calendar = DebugScreens.start(CalendarCategorizationActivity.class);
        type(calendar, "Sport session at the gym");
        press(calendar, R.id.button);
        assertTrue(text(calendar, R.id.textView1).startsWith("Best guesses are (not in order):\n"));
        assertTrue(text(calendar, R.id.textView1).contains("sport:"));
        press(calendar, R.id.button2);
        assertEquals("Select a calendar timeslot", text(calendar, R.id.textView1));

        // the phone-app category of a typed package, and of the slot when it is an app
        AppClassificationActivity apps = DebugScreens.start(AppClassificationActivity.class);
        press(apps, R.id.button);
        assertEquals("Please type package name above to guess", text(apps, R.id.textView1));
        type(apps, "com.example.music");
        press(apps, R.id.button);
        assertEquals("No category found", text(apps, R.id.textView1));
        press(apps, R.id.button2);
        assertEquals("Select a Phone App timeslot", text(apps, R.id.textView1));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
    }

    private static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
        DebugScreens.idle();
    }
}
