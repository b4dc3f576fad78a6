package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The place archive: a place archived from its screen keeps its data but is no longer recognised
 * from its wifi networks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceArchiveTest {

    @Test
    public void anArchivedPlaceIsNotRecognisedFromItsWifiAnyMore() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, 0);
        }

        PlaceActivity screen = PlaceEditTest.open(new Intent().putExtra("placeId", home.id));
        screen.findViewById(R.id.action_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        PlacesWorld.idle();
        assertTrue(screen.isFinishing());
        assertTrue(PlaceStore.isIgnored(home.id));
        assertEquals(3, WifiScanManager.countScans(home.id));

        PlacesWorld.later(61);
        PlacesWorld.scan(0, 14);
        assertTrue(PlaceTracker.currentPlaceId != home.id);
    }
}
