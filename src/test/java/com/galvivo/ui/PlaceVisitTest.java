package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * At a place the app recognises from wifi, the current slot's add button and the place
 * screen's Rooms button open the visit screen; a new room named in its picker is saved, and the
 * scans that follow are kept as that room's fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceVisitTest {

    @Test
    public void aRoomNamedOnTheVisitScreenLearnsTheScansThatFollow() {
        PlacesWorld.start();
        AppPreferences.setBoolean(19, true);
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, 0);
        }
        PlacesWorld.later(61);
        PlacesWorld.scan(0, 14);
        assertEquals(home.id, PlaceTracker.currentPlaceId);

        // the current slot at a place without rooms offers the visit too
        Tutorial.advanceCurrentStatus(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlacesWorld.later(1);
        RecyclerView timeline = main.findViewById(R.id.recyclerViewCurrent);
        timeline.getChildAt(1).findViewById(R.id.row_layout).performClick();
        PlacesWorld.later(1);
        timeline.findViewById(R.id.imagePlusPlace).performClick();
        Intent fromSlot = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceVisitActivity.class.getName(), fromSlot.getComponent().getClassName());
        assertEquals(home.id, fromSlot.getLongExtra("placeId", 0));

        Intent open = new Intent().putExtra("placeId", home.id);
        PlaceActivity placeScreen = Robolectric.buildActivity(PlaceActivity.class, open).setup().get();
        placeScreen.findViewById(R.id.buttonRooms).performClick();
        Intent started = shadowOf(placeScreen).getNextStartedActivity();
        assertEquals(PlaceVisitActivity.class.getName(), started.getComponent().getClassName());
        PlaceVisitActivity visit = Robolectric.buildActivity(PlaceVisitActivity.class, started).setup().get();

        visit.findViewById(R.id.editTextRoom).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((View) picker.findViewById(R.id.layoutSaveNewInput).getParent()).performClick();
        ((EditText) picker.findViewById(R.id.editTextNew)).setText("Kitchen");
        picker.findViewById(R.id.imageNew).performClick();
        assertEquals("Kitchen", ((TextView) visit.findViewById(R.id.editTextRoom)).getText().toString());
        visit.findViewById(R.id.layoutSave).performClick();
        PlacesWorld.later(5);

        long kitchen = RoomCache.findRoomId(home.id, "Kitchen");
        assertEquals(kitchen, PlaceTracker.currentSpotId);
        int learned = WifiScanManager.countScansForActivity(home.id, kitchen);
        assertTrue("scans " + learned, learned >= 3);
        assertTrue(((TextView) visit.findViewById(R.id.textViewRoom)).getText().toString().contains("Kitchen"));
    }

    @Test
    public void theRoomPickerShowsEachRoomOnceWhenItsSearchIsCleared() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        RoomCache.findOrCreateRoomId(home.id, "Kitchen");
        RoomCache.findOrCreateRoomId(home.id, "Bedroom");

        Intent open = new Intent().putExtra("placeId", home.id);
        PlaceVisitActivity visit = Robolectric.buildActivity(PlaceVisitActivity.class, open).setup().get();
        visit.findViewById(R.id.editTextRoom).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        EditText search = picker.findViewById(R.id.editTextSearch);
        search.setText("kit");
        search.setText("");
        assertEquals(2, ((ListView) picker.findViewById(R.id.inputListView)).getAdapter().getCount());
    }
}
