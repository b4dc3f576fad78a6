package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A room opened from My Places is renamed to the name of another room of the place and
 * merged into it (its scans move along); the merged room is then deleted with its scans.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEditTest {

    @Test
    public void aRoomRenamedLikeAnotherIsMergedIntoItAndTheRoomIsDeleted() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        long kitchen = RoomCache.findOrCreateRoomId(home.id, "Kitchen");
        long bedroom = RoomCache.findOrCreateRoomId(home.id, "Bedroom");
        PlacesWorld.scan(0, 12);
        WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, kitchen);
        PlacesWorld.scan(50, 12);
        WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, bedroom);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView places = MyPlacesTest.placesTab(main);
        ((EditText) ((android.view.View) places.getParent()).findViewById(R.id.editText_filter_places)).setText("kitchen");
        PlacesWorld.later(1);
        places.getChildAt(1).findViewById(R.id.tv_room_title).performClick();
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) room.findViewById(R.id.editTextName)).setText("Bedroom");
        room.findViewById(R.id.action_accept).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.idle();
        assertEquals("[Bedroom]", RoomCache.getRoomNames(home.id, false).toString());
        long merged = RoomCache.findRoomId(home.id, "Bedroom");
        assertEquals(2, WifiScanManager.countScansForActivity(home.id, merged));

        Intent open = new Intent().putExtra("placeName", "Home").putExtra("roomName", "Bedroom");
        room = Robolectric.buildActivity(RoomActivity.class, open).setup().get();
        room.findViewById(R.id.action_delete).performClick();
        assertTrue(room.isFinishing());
        assertEquals(0, RoomCache.getRoomNames(home.id, false).size());
        assertEquals(0, WifiScanManager.countScans(home.id));
    }

    @Test
    public void aRoomWhoseNameIsClearedKeepsItsName() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        RoomCache.findOrCreateRoomId(home.id, "Kitchen");

        Intent open = new Intent().putExtra("placeName", "Home").putExtra("roomName", "Kitchen");
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, open).setup().get();
        ((EditText) room.findViewById(R.id.editTextName)).setText("");
        room.findViewById(R.id.action_accept).performClick();
        assertEquals("[Kitchen]", RoomCache.getRoomNames(home.id, false).toString());
    }
}
