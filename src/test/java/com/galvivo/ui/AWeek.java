package com.galvivo.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.customtabs.GeoSampleStore;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.squidb.dao.PlacesDao;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.GpsPoint;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The seven days before today as a user lived them, put in through the app's own stores: every
 * day 8 h of sleep at home from midnight, 9 h of work at the office, 1 h of running in the park
 * and 6 h of home time, with a location fix at the start of each. The park, first seen this week,
 * is still a guess of the app.
 */
final class AWeek {
    static final long HOUR = 3_600_000L;

    final long sleep = ActivityCache.getIdByCode(80);
    final long work = ActivityCache.getIdByCode(100);
    final long run = ActivityCache.getIdByCode(75);
    final long homeTime = ActivityCache.getIdByCode(102);
    final long home;
    final long office;
    final long park;
    /** The seven days, oldest first. */
    final CalendarDate[] days = new CalendarDate[7];

    AWeek() {
        home = place("Home", Place.TYPE_USER_INPUT, 48.8566, 2.3522);
        office = place("Office", Place.TYPE_USER_INPUT, 48.8738, 2.2950);
        park = place("Park", Place.TYPE_GEOLOC_GUESSED, 48.8462, 2.3372);
        for (int i = 0; i < 7; i++) {
            days[i] = a_2.today.minusDays(7 - i);
            long midnight = days[i].toMillis();
            slot(days[i], midnight, 8, sleep, home, 48.8566, 2.3522);
            slot(days[i], midnight + 8 * HOUR, 9, work, office, 48.8738, 2.2950);
            slot(days[i], midnight + 17 * HOUR, 1, run, park, 48.8462, 2.3372);
            slot(days[i], midnight + 18 * HOUR, 6, homeTime, home, 48.8566, 2.3522);
        }
        // the history the screens walk reaches back over the week, as after a scroll of the timeline
        TimeslotHistory.loadDaysBefore(days[0].toInt());
    }

    private long place(String name, int type, double latitude, double longitude) {
        Place place = new Place(name);
        place.type = type;
        place.latitude = latitude;
        place.longitude = longitude;
        place.radius = 100;
        long id = PlacesDao.insertPlace(place);
        PlaceStore.loadAll();
        return id;
    }

    /** A slot, and the location fix the phone took at its start. */
    private void slot(CalendarDate day, long start, int hours, long activity, long place,
                      double latitude, double longitude) {
        TimeSlot slot = new TimeSlot(start, day.toInt(), a_2.zoneOffset);
        slot.labelId = activity;
        slot.appId = place;
        slot.duration = hours * HOUR;
        DataCache.saveRow(slot, true);

        GpsPoint fix = new GpsPoint(day.toInt(), a_2.zoneOffset);
        fix.timestamp = start;
        fix.lastSavedTime = start + 10 * 60_000L;
        fix.latitude = latitude;
        fix.longitude = longitude;
        fix.lastCheck = place;
        fix.accuracy = 20;
        GeoSampleStore.saveLocation(fix);
    }

    /** Category of an activity, as the stats group it. */
    static long category(long activity) {
        return ActivityCache.getParentId(activity);
    }

    /** The app's start with the tutorial over, then the main screen on the tab of that type. */
    static ActivityController<MainActivity> mainScreenOn(int tabType) {
        Tutorial.finish();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().viewPager.setCurrentItem(main.get().pagerAdapter.getTabByType(tabType));
        idle();
        return main;
    }

    /** The main screen's tab fragment of that class. */
    static <T> T fragment(MainActivity main, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the main screen");
    }

    /** Taps the first card of that type in a card list, as the user does, and returns what it started. */
    static Intent tapCard(MainActivity main, RecyclerView list, int type) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                list.scrollToPosition(i);
                idle();
                ((View.OnClickListener) list.findViewHolderForAdapterPosition(i)).onClick(null);
                idle();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no card of type " + type);
    }

    /** Lets the worker threads the screens start finish, then runs what they posted. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
