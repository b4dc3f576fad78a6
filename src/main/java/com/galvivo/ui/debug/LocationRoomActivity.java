package com.galvivo.ui.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.data.PlaceStore;
import com.galvivo.history.RoomTracker;
import com.galvivo.location.PlaceTracker;
import com.galvivo.ui.ActivityIconManager;

/**
 * Room debug screen: the place being tracked and RoomTracker's estimate, one line per room of that
 * place. While it is in the foreground, ActivityRegistry has it redraw on each tracking update.
 */
public class LocationRoomActivity extends AppCompatActivity {
    private TextView textViewPlace;
    private LinearLayout layoutRooms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16, ActivityIconManager.dp16);
        textViewPlace = new TextView(this);
        content.addView(textViewPlace);
        layoutRooms = new LinearLayout(this);
        layoutRooms.setOrientation(LinearLayout.VERTICAL);
        content.addView(layoutRooms);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
        setTitle("Room debug");
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityRegistry.locationRoomActivity = this;
        updateViews();
    }

    @Override
    public void onPause() {
        ActivityRegistry.locationRoomActivity = null;
        super.onPause();
    }

    public final void updateViews() {
        if (PlaceTracker.currentPlaceId == 0L) {
            textViewPlace.setText("Place : none");
        } else {
            textViewPlace.setText("Place : " + PlaceStore.getPlaceName(PlaceTracker.currentPlaceId)
                    + " (" + RoomTracker.cycles + " cycles, top " + RoomTracker.topProximity + "%)");
        }
        layoutRooms.removeAllViews();
        for (String room : RoomTracker.describeRooms()) {
            TextView textViewRoom = new TextView(this);
            textViewRoom.setText(room);
            layoutRooms.addView(textViewRoom);
        }
    }
}
