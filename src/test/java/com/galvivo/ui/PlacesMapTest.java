package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.service2.TimeslotHistory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The place picker of the slot being edited opens the map of the saved places within
 * 1 km of the fix; the place of the marker chosen goes on the slot, once the user confirms it
 * although the fix is some way off. The picker then offers to edit that place. A place
 * named where the map is tapped is saved there and goes on the slot.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class PlacesMapTest {

    private MainActivity main;
    private RecyclerView timeline;

    /** The fix at home, the current slot opened for editing and its place picker's map. */
    private PlacesMapActivity openMapOfTheEditedSlot() {
        PlacesWorld.fix(48.8566, 2.3522);
        PlacesWorld.later(2);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlacesWorld.later(1);
        timeline = main.findViewById(R.id.recyclerViewCurrent);
        timeline.getChildAt(1).findViewById(R.id.row_layout).performClick();
        PlacesWorld.later(1);
        timeline.findViewById(R.id.textViewPlace).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.placeIconMap).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlacesMapActivity.class.getName(), started.getComponent().getClassName());
        PlacesMapActivity mapScreen = Robolectric.buildActivity(PlacesMapActivity.class, started).setup().get();
        PlacesWorld.idle();
        return mapScreen;
    }

    private static GoogleMap mapOf(PlacesMapActivity mapScreen) {
        final GoogleMap[] shown = new GoogleMap[1];
        ((MapFragment) mapScreen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                shown[0] = map;
            }
        });
        PlacesWorld.idle();
        return shown[0];
    }

    /** Accepts the edited slot, confirming the place although the fix is some way off. */
    private void acceptTheSlotAnyway() {
        timeline.findViewById(R.id.edit_accept).performClick();
        PlacesWorld.later(1);
        ListView question = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("OK", question.getItemAtPosition(1));
        question.performItemClick(null, 1, 1);
        PlacesWorld.later(1);
    }

    @Test
    public void theMapShowsNearbyPlacesAndItsChoiceGoesOnTheEditedSlot() {
        PlacesWorld.start();
        Tutorial.advanceCurrentStatus(2);
        PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        Place bakery = PlacesWorld.savePlace("Bakery", 48.8590, 2.3540);
        PlacesWorld.savePlace("Airport", 49.0097, 2.5479);
        PlacesMapActivity mapScreen = openMapOfTheEditedSlot();
        GoogleMap map = mapOf(mapScreen);
        ArrayList<String> titles = new ArrayList<>();
        Marker chosen = null;
        for (Marker marker : map.markers) {
            titles.add(marker.c());
            if ("Bakery".equals(marker.c())) {
                chosen = marker;
            }
        }
        assertEquals("[Your position, Home, Bakery]", titles.toString());
        map.infoWindowClickListener.a(chosen);
        assertTrue(mapScreen.isFinishing());
        assertEquals("Bakery", ((TextView) timeline.findViewById(R.id.textViewPlace)).getText().toString());
        timeline.findViewById(R.id.textViewPlace).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutEdit).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(bakery.id, edit.getLongExtra("placeId", 0));
        ShadowDialog.getLatestDialog().dismiss();

        acceptTheSlotAnyway();
        assertEquals(bakery.id, DataCache.getRow(TimeslotHistory.current.rowId).appId);
    }

    @Test
    public void aPlaceCreatedWhereTheMapIsTappedGoesOnTheEditedSlot() {
        PlacesWorld.start();
        Tutorial.advanceCurrentStatus(2);
        PlacesMapActivity mapScreen = openMapOfTheEditedSlot();
        mapOf(mapScreen).mapClickListener.a(new LatLng(48.8590, 2.3540));
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnCreateNewPlace).performClick();
        assertTrue(popup.isShowing());
        ((EditText) popup.findViewById(R.id.newPlaceName)).setText("Kiosk");
        popup.findViewById(R.id.btnCreateNewPlace).performClick();
        assertTrue(mapScreen.isFinishing());
        Place kiosk = PlaceStore.getPlaceByName("Kiosk");
        assertEquals(48.8590, kiosk.latitude, 1e-9);
        assertEquals("Kiosk", ((TextView) timeline.findViewById(R.id.textViewPlace)).getText().toString());
        acceptTheSlotAnyway();
        assertEquals(kiosk.id, DataCache.getRow(TimeslotHistory.current.rowId).appId);
    }
}
