package com.galvivo.ui;

import static org.junit.Assert.assertEquals;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.WifiScanManager;
import com.galvivo.location.DeviceState2;
import com.galvivo.location.PlaceTracker;
import com.galvivo.model.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What jobs 25 and 26 rest on: with rooms on, at a place of the past week, the scans the wifi
 * receiver hands in are matched against the fingerprints of the place's rooms, and the room the
 * phone is in follows the scans from one room to the other.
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
    }
}
