package com.galvivo.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Place;
import com.galvivo.ui.PlacesWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug screens that no screen of the app opens (among them DebugMVVMActivity and
 * VoiceDebugActivity), each started by its intent as the README's start command does.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class UnlinkedScreensTest {

    /** Home saved, the tracker at Home in its Kitchen, the Kitchen's wifi scan saved. */
    private static Place atHomeInTheKitchen() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        long kitchen = RoomCache.findOrCreateRoomId(home.id, "Kitchen");
        long now = System.currentTimeMillis();
        PlacesWorld.scan(0, 12);
        WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, kitchen);
        PlaceTracker.onPlaceEvent(home.id, now, 1.0f, 0, "test");
        PlaceTracker.onSpotEvent(kitchen, now, 0, "test");
        return home;
    }

    @Test
    public void job110_theGlobalLocationScreenShowsPlaceAndRoomAndExportsThemAsCsv() throws Exception {
        atHomeInTheKitchen();
        LocationViewGlobalActivity screen = DebugScreens.start(LocationViewGlobalActivity.class);
        assertEquals("Place :Home", text(screen, R.id.textViewPlaceCurrent));
        assertEquals("Room :Kitchen", text(screen, R.id.textViewRoomCurrent));
        assertSame(screen, ActivityRegistry.locationViewGlobalActivity);

        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        screen.findViewById(R.id.buttonExportCurrent).performClick();
        List<String> csv = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "Download/geolocItemReport.csv").toPath());
        assertEquals("place,room,prevState,currentRoomState,refreshSpeed,latitude,longitude,stable,status", csv.get(0));
        assertTrue(csv.get(1), csv.get(1).startsWith("Home,Kitchen,null,null,null,"));
    }

    @Test
    public void job111_theMeasurementScreenRegistersItselfWhileInFront() {
        ActivityController<CalculationMeasureActivity> started = Robolectric.buildActivity(CalculationMeasureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalculationMeasureActivity.class)).setup();
        assertSame(started.get(), ActivityRegistry.calculationMeasureActivity);
        started.get().findViewById(R.id.buttonStartCalcul).performClick();
        started.pause();
        assertNull(ActivityRegistry.calculationMeasureActivity);
    }

    @Test
    public void job112_theProximityTableListsThePlacesScansAndDeleteErasesThem() throws Exception {
        DebugScreens.debugBuild();
        Place home = atHomeInTheKitchen();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocationCalculationActivity.class).putExtra("place", "Home");
        LocationCalculationActivity screen = Robolectric.buildActivity(LocationCalculationActivity.class, open).setup().get();
        assertEquals("Home room proximity", screen.getSupportActionBar().getTitle().toString());
        TableLayout table = screen.findViewById(R.id.tableRooms);
        assertEquals(3, table.getChildCount());
        assertEquals(" Kitchen ", cell(table, 0, 2));
        assertEquals("Current scan", cell(table, 1, 0));
        assertEquals(" Kitchen", cell(table, 2, 0));

        shadowOf(screen).clickMenuItem(R.id.item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DebugScreens.idle();
        assertEquals(0, WifiScanManager.countScans(home.id));
        assertEquals(2, table.getChildCount());
    }

    @Test
    public void job113_theMvvmScreenShowsEachPlaceChangeOfItsTracker() {
        DebugMVVMActivity screen = DebugScreens.start(DebugMVVMActivity.class);
        screen.findViewById(R.id.el_create_event_button).performClick();
        assertEquals("went from 0 to 4", text(screen, R.id.el_text_view));
        DebugScreens.idle();
        screen.findViewById(R.id.el_create_event_button).performClick();
        assertEquals("went from 4 to 5", text(screen, R.id.el_text_view));
    }

    @Test
    public void job114_theVoiceScreenAsksTheRecognizerAndShowsWhatItHeard() {
        VoiceDebugActivity screen = DebugScreens.start(VoiceDebugActivity.class);
        screen.findViewById(R.id.voice_start_button).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello galvivo")));
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("hello galvivo", text(screen, R.id.voice_input_as_text));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}
