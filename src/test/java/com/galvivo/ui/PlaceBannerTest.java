package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Activity2;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.ui.debug.LocationRoomCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The place screen from the main screen's banner: at a place with many recent corrections in two rooms the
 * banner offers to visit it again and opens the place screen, which links to the room check of
 * the place; it is set as home, a reset erases its position and wifi data, a reset with a new
 * save takes the position of the fix, and a default activity picked there is stored with the
 * place.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceBannerTest {

    @Test
    public void theBannerOpensThePlaceWhichIsResetAndGetsADefaultActivity() {
        PlacesWorld.start();
        AppPreferences.setBoolean(19, true);
        Place home = new Place("Home");
        home.latitude = 48.8566;
        home.longitude = 2.3522;
        home.radius = 50;
        home.recentCorrections = 6;
        PlaceStore.savePlace(home);
        for (String name : new String[] {"Kitchen", "Bedroom"}) {
            Contact room = RoomCache.getRoom(RoomCache.findOrCreateRoomId(home.id, name));
            room.count = 2;
            RoomCache.saveRoom(room);
        }
        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, 0);
        }
        PlacesWorld.fix(48.8570, 2.3525);
        PlacesWorld.later(61);
        PlacesWorld.scan(0, 14);
        assertEquals(home.id, PlaceTracker.currentPlaceId);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView banner = main.findViewById(R.id.errorMessageGeneral);
        assertTrue(banner.getText().toString(), banner.getText().toString().contains("location issues in your place Home"));
        banner.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(home.id, started.getLongExtra("placeId", 0));
        PlaceActivity screen = PlaceEditTest.open(started);

        screen.findViewById(R.id.textViewDebugMatrix).performClick();
        Intent check = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocationRoomCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("Home", check.getStringExtra("place"));

        screen.findViewById(R.id.button_set_as_home).performClick();
        assertEquals(home.id, PlacePredictor.getConfirmedHome());

        screen.findViewById(R.id.buttonReset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.idle();
        assertEquals(0, PlaceStore.getPlace(home.id).latitude, 0);
        assertEquals(0, WifiScanManager.countScans(home.id));
        screen.findViewById(R.id.buttonResetSave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.later(6);
        assertEquals(48.8570, PlaceStore.getPlace(home.id).latitude, 1e-4);

        screen.findViewById(R.id.textViewActivity).performClick();
        ListView activities = ShadowDialog.getLatestDialog().findViewById(R.id.inputListView);
        int row = 0;
        while (!(activities.getItemAtPosition(row) instanceof Activity2)) {
            row++;
        }
        Activity2 chosen = (Activity2) activities.getItemAtPosition(row);
        activities.performItemClick(null, row, row);
        PlacesWorld.later(1);
        screen.findViewById(R.id.action_accept).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(chosen.id, PlaceStore.getPlace(home.id).creationTime);
    }
}
