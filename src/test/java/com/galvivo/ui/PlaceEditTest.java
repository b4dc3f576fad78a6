package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A place opened from My Places is renamed and resized, another place is merged into it
 * (its wifi history moves along), it is renamed like a third place and merged with it, and it is
 * then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceEditTest {

    static PlaceActivity open(Intent intent) {
        return Robolectric.buildActivity(PlaceActivity.class, intent).setup().get();
    }

    @Test
    public void aPlaceIsRenamedResizedMergedAndDeleted() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        Place work = PlacesWorld.savePlace("Work", 48.8570, 2.3530);
        Place office = PlacesWorld.savePlace("Office", 48.8580, 2.3540);
        PlacesWorld.scan(0, 12);
        WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, work.id, 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView places = MyPlacesTest.placesTab(main);
        places.getChildAt(0).findViewById(R.id.tv_place_title).performClick();
        PlaceActivity screen = open(shadowOf(main).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Flat");
        ((EditText) screen.findViewById(R.id.editTextRadius)).setText("80m");
        screen.findViewById(R.id.action_accept).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Flat", PlaceStore.getPlace(home.id).name);
        assertEquals(80, PlaceStore.getPlace(home.id).radius);
        assertNull(PlaceStore.getPlaceByName("Home"));

        screen = open(new Intent().putExtra("placeId", home.id));
        screen.findViewById(R.id.buttonFusion).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.inputListView);
        int row = 0;
        while (!(choices.getItemAtPosition(row) instanceof Place) || ((Place) choices.getItemAtPosition(row)).id != work.id) {
            row++;
        }
        choices.performItemClick(null, row, row);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.idle();
        assertNull(PlaceStore.getPlace(work.id));
        assertEquals(1, WifiScanManager.countScans(home.id));

        ((EditText) screen.findViewById(R.id.editTextName)).setText("office");
        screen.findViewById(R.id.action_accept).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlacesWorld.idle();
        assertTrue(screen.isFinishing());
        assertNull(PlaceStore.getPlace(office.id));
        assertEquals("office", PlaceStore.getPlace(home.id).name);

        screen = open(new Intent().putExtra("placeId", home.id));
        screen.findViewById(R.id.action_delete).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) sure).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PlacesWorld.idle();
        assertTrue(screen.isFinishing());
        assertNull(PlaceStore.getPlace(home.id));
        assertEquals(0, WifiScanManager.countScans(home.id));
    }
}
