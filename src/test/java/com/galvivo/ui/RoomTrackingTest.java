package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galvivo.R;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.history.WifiScan;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * What the place visits and the room screens rest on: with rooms on, at a place of the past week, the scans the wifi
 * receiver hands in are matched against the fingerprints of the place's rooms, and the room the
 * phone is in follows the scans from one room to the other. The room picker of the current slot
 * opens the room screen, where a reset room learns again from the current scan, and the visit screen of the place.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomTrackingTest {

    @Test
    public void theCurrentRoomFollowsTheScansFromRoomToRoom() {
        PlacesWorld.start();
        AppPreferences.setBoolean(19, true);
        Place home = PlaceStore.getPlace(new AWeek().home);
        long kitchen = RoomCache.findOrCreateRoomId(home.id, "Kitchen");
        long bedroom = RoomCache.findOrCreateRoomId(home.id, "Bedroom");
        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, kitchen);
            PlacesWorld.scan(40 + i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, bedroom);
        }
        PlacesWorld.later(61);
        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(40, 14);
            PlacesWorld.later(30);
        }
        assertEquals(home.id, PlaceTracker.currentPlaceId);
        assertEquals(RoomCache.getRoomName(bedroom), RoomCache.getRoomName(PlaceTracker.currentSpotId));

        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(1, 14);
            PlacesWorld.later(30);
        }
        assertEquals(home.id, PlaceTracker.currentPlaceId);
        assertEquals(RoomCache.getRoomName(kitchen), RoomCache.getRoomName(PlaceTracker.currentSpotId));

        // the current slot shows the room of a confirmed home; its picker opens the room (26) and
        // the visit (25)
        home.type = Place.TYPE_HOME_CONFIRMED;
        PlaceStore.updatePlace(home);
        Tutorial.advanceCurrentStatus(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlacesWorld.later(1);
        RecyclerView timeline = main.findViewById(R.id.recyclerViewCurrent);
        timeline.getChildAt(1).findViewById(R.id.row_layout).performClick();
        PlacesWorld.later(1);
        TextView room = timeline.findViewById(R.id.textViewRoom);
        assertEquals("Kitchen", room.getText().toString());
        room.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Kitchen", edit.getStringExtra("roomName"));
        RoomActivity roomScreen = Robolectric.buildActivity(RoomActivity.class, edit).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.placeIconVisit).performClick();
        Intent visit = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(home.id, visit.getLongExtra("placeId", 0));

        // a reset room forgets its fingerprint and learns again from the current scan (26)
        int bedroomScans = WifiScanManager.countScansForActivity(home.id, bedroom);
        ArrayList<Long> learned = new ArrayList<>();
        for (WifiScan scan : WifiScanManager.getScansForActivity(home.id, kitchen)) {
            learned.add(scan.scanTime);
        }
        roomScreen.findViewById(R.id.buttonReset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.later(5);
        assertEquals(bedroomScans, WifiScanManager.countScansForActivity(home.id, bedroom));
        assertTrue(WifiScanManager.countScansForActivity(home.id, kitchen) > 0);
        for (WifiScan scan : WifiScanManager.getScansForActivity(home.id, kitchen)) {
            assertFalse(learned.contains(scan.scanTime));
        }
    }
}
