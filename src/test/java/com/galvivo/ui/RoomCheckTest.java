package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.model.Place;
import com.galvivo.ui.debug.LocationRoomCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * In debug mode the room screen lists the room's scans and links to the room
 * check of its place, whose delete action erases the place's wifi data and keeps its rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomCheckTest {

    @Test
    public void theRoomScreenOpensTheCheckOfItsPlaceWhichErasesItsWifiData() {
        PlacesWorld.start();
        AppPreferences.debug = true;
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        long kitchen = RoomCache.findOrCreateRoomId(home.id, "Kitchen");
        PlacesWorld.scan(0, 12);
        WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, kitchen);

        Intent open = new Intent().putExtra("placeName", "Home").putExtra("roomName", "Kitchen");
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class, open).setup().get();
        String history = ((TextView) room.findViewById(R.id.textViewDebugInfo)).getText().toString();
        assertTrue(history, history.contains(": 12 networks"));
        room.findViewById(R.id.textViewDebugMatrix).performClick();
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(LocationRoomCheckActivity.class.getName(), started.getComponent().getClassName());
        LocationRoomCheckActivity check = Robolectric.buildActivity(LocationRoomCheckActivity.class, started).setup().get();
        assertEquals("Home room proximity", check.getSupportActionBar().getTitle().toString());

        shadowOf(check).clickMenuItem(R.id.item_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.idle();
        assertEquals(0, WifiScanManager.countScans(home.id));
        assertEquals(kitchen, RoomCache.findRoomId(home.id, "Kitchen"));
    }
}
