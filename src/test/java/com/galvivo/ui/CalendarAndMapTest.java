package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.galvivo.R;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.Tutorial;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The calendar of days as columns and the map of a period. */
@RunWith(com.galvivo.FreshAppRunner.class)
public class CalendarAndMapTest {

    @Test
    public void calendarTabDrawsYesterdaysSlotsInProportionToTheirLength() {
        AppPreferences.setBoolean(213, true);
        new AWeek();
        MainActivity main = AWeek.mainScreenOn(TabPagerAdapter.TYPE_CALENDAR).get();
        RecyclerView days = AWeek.fragment(main, CalendarFragment.class).recyclerViewDays;
        int yesterday = days.getAdapter().getItemCount() - 2;
        days.scrollToPosition(yesterday);
        AWeek.idle();

        ViewGroup column = (ViewGroup) days.findViewHolderForAdapterPosition(yesterday).itemView
                .findViewById(R.id.linearLayoutDay);
        Map<String, Integer> heights = new LinkedHashMap<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            View slot = column.getChildAt(i);
            if (slot instanceof TextView && slot.getId() == View.NO_ID) {
                heights.put(((TextView) slot).getText().toString().trim(), slot.getLayoutParams().height);
            }
        }
        assertEquals(Arrays.asList("Sleep", "Work", "Run", "Home time"), new ArrayList<>(heights.keySet()));
        // 9 h of work against 8 h of sleep, to the pixel rounding
        assertEquals(9 / 8f, heights.get("Work") / (float) heights.get("Sleep"), 0.02f);
    }

    @Test
    public void mapOfYesterdayDrawsItsPathAndMarksItsPlaces() {
        AppPreferences.setBoolean(212, true);
        new AWeek();
        Tutorial.finish();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("goto_map", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        AWeek.idle();
        MapFragment2 tab = AWeek.fragment(main, MapFragment2.class);

        tab.previousDateButton.performClick();
        AWeek.idle();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) tab.getChildFragmentManager().findFragmentByTag("main_map")).a(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap ready) {
                map[0] = ready;
            }
        });
        AWeek.idle();

        // yesterday's four fixes, home, office, park and home, in one path
        Polyline path = map[0].polylines.get(0);
        assertEquals(4, path.points.size());
        assertEquals(48.8738, path.points.get(1).latitude, 1e-6);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].markers) titles.add(marker.c());
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Home", "Office", "Park")));

        // a place's info window opens the place screen
        map[0].infoWindowClickListener.a(map[0].markers.get(titles.indexOf("Office")));
        Intent edit = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Office", edit.getStringExtra("placeName"));
    }
}
