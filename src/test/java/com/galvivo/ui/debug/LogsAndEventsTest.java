package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.EventQueue;
import com.galvivo.place.event.LightOffEvent;
import com.galvivo.place.event.StopEvent;
import com.galvivo.service2.TimeslotHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The log viewer, the day's history events and the performance timings. */
@RunWith(RobolectricTestRunner.class)
public class LogsAndEventsTest {

    @Test
    public void theLogsTheDaysEventsAndTheTimingsAreShownAndFiltered() {
        LogCategories.wifiLog.log("scan at home, 12 networks");
        LogCategories.wifiLog.log("scan at work, 3 networks");
        a_2.flushLogs();

        LogsActivity logs = DebugScreens.start(LogsActivity.class);
        ListView files = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        DebugScreens.tap(files, a_2.todayKey + "_Wifi");
        ListView lines = logs.findViewById(R.id.listViewLogs);
        assertEquals(2, lines.getCount());

        ((EditText) logs.findViewById(R.id.editTextFilter)).setText("HOME");
        assertEquals(1, lines.getCount());
        assertTrue(String.valueOf(lines.getItemAtPosition(0)).endsWith("scan at home, 12 networks"));

        TimeslotHistory.addEvent(new LightOffEvent(3.5f), false);
        TimeslotHistory.addEvent(new StopEvent(2), false);

        EventActivity events = DebugScreens.start(EventActivity.class);
        ListView list = events.findViewById(R.id.listView1);
        ((EditText) events.findViewById(R.id.editText1)).setText("light");
        assertEquals(1, list.getCount());
        assertTrue(String.valueOf(list.getItemAtPosition(0)).endsWith("LIGHT_OFF 3.5"));
        ((EditText) events.findViewById(R.id.editText1)).setText("stop");
        assertEquals(1, list.getCount());
        assertTrue(String.valueOf(list.getItemAtPosition(0)).endsWith("ST_STOP 2"));

        ((CheckBox) events.findViewById(R.id.checkboxSave)).setChecked(!AppPreferences.getBoolean(44));
        assertEquals(((CheckBox) events.findViewById(R.id.checkboxSave)).isChecked(), AppPreferences.getBoolean(44));

        EventQueue.recordTimedEvent("WifiDB.insert", 300);
        EventQueue.recordTimedEvent("WifiDB.insert", 101);
        EventQueue.recordTimedEvent("PlaceGuesser.updatePlace", 50);

        BatteryActivity battery = DebugScreens.start(BatteryActivity.class);
        list = battery.findViewById(R.id.listViewDb);
        assertEquals("WifiDB.insert : 200 (2)", list.getItemAtPosition(0));
        assertEquals("PlaceGuesser.updatePlace : 50 (1)", list.getItemAtPosition(1));

        ((CheckBox) battery.findViewById(R.id.checkboxDb)).setChecked(true);
        EventQueue.recordTimedEvent("GoalDB.update", 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, list.getCount());
        assertEquals("GoalDB.update : 40 (1)", list.getItemAtPosition(0));

        battery.findViewById(R.id.buttonClear).performClick();
        assertEquals(1, list.getCount());
        assertTrue(String.valueOf(list.getItemAtPosition(0)).startsWith("No log"));
    }

    // left for a moment and come back to, the timings screen stays open and refreshing
    @Test
    public void theTimingsScreenStaysOpenWhenTheUserComesBack() {
        ActivityController<BatteryActivity> battery = Robolectric.buildActivity(BatteryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BatteryActivity.class)).setup();
        battery.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(battery.get().isFinishing());
    }
}
