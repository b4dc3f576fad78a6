package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.model.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * My Data's Places tab lists the saved places with their rooms, home first; a search
 * narrows the list to the matching rooms under their place, a room opens the room screen and the
 * menu opens a new place, whose pin is dragged and which is saved once named unlike the
 * other places.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesTest {

    static ListView placesTab(MainActivity main) {
        main.findViewById(R.id.drawerMydata).performClick();
        Intent myData = shadowOf(main).getNextStartedActivity();
        MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class, myData).setup().get();
        ((TabLayout) data.findViewById(R.id.tab_layout_my_data_activity)).getTabAt(1).select();
        PlacesWorld.idle();
        return data.findViewById(R.id.list_view_my_places);
    }

    static ArrayList<String> rows(ListView list) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_place_title);
            if (text == null) {
                text = list.getChildAt(i).findViewById(R.id.tv_room_title);
            }
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void placesTabListsFiltersAndOpensRoomsAndNewPlaces() {
        PlacesWorld.start();
        Place gym = PlacesWorld.savePlace("Gym", 48.85, 2.30);
        Place home = PlacesWorld.savePlace("Home", 48.8566, 2.3522);
        home.type = Place.TYPE_HOME_CONFIRMED;
        PlaceStore.updatePlace(home);
        RoomCache.findOrCreateRoomId(home.id, "Kitchen");
        RoomCache.findOrCreateRoomId(home.id, "Bedroom");
        RoomCache.findOrCreateRoomId(gym.id, "Pool");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = placesTab(main);
        assertEquals("[HOME, GYM]", rows(list).toString());

        EditText filter = ((View) list.getParent()).findViewById(R.id.editText_filter_places);
        filter.setText("kitch");
        PlacesWorld.later(1);
        assertEquals("[HOME, Kitchen]", rows(list).toString());

        list.getChildAt(1).findViewById(R.id.tv_room_title).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("Home", room.getStringExtra("placeName"));
        assertEquals("Kitchen", room.getStringExtra("roomName"));

        shadowOf((MyDataActivity) list.getContext()).clickMenuItem(R.id.menuAddPlace);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), add.getComponent().getClassName());

        // the new place: its pin dragged, saved once it has a name no other place has
        PlaceActivity screen = PlaceEditTest.open(add);
        final GoogleMap[] shown = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                shown[0] = map;
            }
        });
        PlacesWorld.idle();
        shown[0].markerDragListener.a(new Marker(new ArrayList<>(), new MarkerOptions().position(new LatLng(48.8606, 2.3376))));
        screen.findViewById(R.id.action_accept).performClick();
        ((EditText) screen.findViewById(R.id.editTextName)).setText("gym");
        screen.findViewById(R.id.action_accept).performClick();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.editTextName)).setText("Library");
        screen.findViewById(R.id.action_accept).performClick();
        assertTrue(screen.isFinishing());
        Place library = PlaceStore.getPlaceByName("Library");
        assertEquals(48.8606, library.latitude, 1e-9);
        assertEquals(2.3376, library.longitude, 1e-9);
    }
}
