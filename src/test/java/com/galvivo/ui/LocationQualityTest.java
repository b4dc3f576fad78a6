package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.model.Place;
import com.galvivo.ui.debug.LocationPlaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's location-quality menu opens the status screen, which shows the fix
 * and the wifi scan and, after a refresh, the place the app recognises from it; its scored place
 * opens the place screen, and its help explains the location settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationQualityTest {

    @Test
    public void theMenuOpensTheStatusWhichRecognisesThePlaceFromWifiAfterARefresh() {
        PlacesWorld.start();
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        Place work = PlacesWorld.savePlace("Work", 48.8606, 2.3376);
        for (int i = 0; i < 3; i++) {
            PlacesWorld.scan(i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, home.id, 0);
            PlacesWorld.scan(100 + i, 14);
            WifiScanManager.saveScan(DeviceState2.wifiScan.copy(), 1, work.id, 0);
        }
        PlacesWorld.fix(48.8566, 2.3522);
        PlacesWorld.later(2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menuLocationQuality);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationPlaceActivity.class.getName(), started.getComponent().getClassName());
        LocationPlaceActivity status = Robolectric.buildActivity(LocationPlaceActivity.class, started).setup().get();
        TextView wifi = status.findViewById(R.id.textViewWifiDetail);
        assertEquals("14 networks detected", wifi.getText().toString());
        assertEquals("Latitude 48.8566, longitude 2.3522 (accuracy 20m)",
                ((TextView) status.findViewById(R.id.textViewGeolocationDetail)).getText().toString());

        PlacesWorld.scan(1, 13);
        shadowOf(status).clickMenuItem(R.id.menuLocationRefresh);
        PlacesWorld.idle();
        TextView place = status.findViewById(R.id.textViewCurrentPlace);
        assertTrue(place.getText().toString(), place.getText().toString().startsWith("Place : Home"));
        assertEquals("13 networks detected", wifi.getText().toString());

        status.findViewById(R.id.layoutCurrentPlaceText).performClick();
        ListView scored = status.findViewById(R.id.listViewCurrentPlace);
        int row = 1;
        while (!scored.getAdapter().getItem(row).toString().contains("Home")) {
            row++;
        }
        scored.performItemClick(null, row, row);
        Intent placeScreen = shadowOf(status).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), placeScreen.getComponent().getClassName());
        assertEquals(home.id, placeScreen.getLongExtra("placeId", 0));

        shadowOf(status).clickMenuItem(R.id.menuLocationHelp);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
