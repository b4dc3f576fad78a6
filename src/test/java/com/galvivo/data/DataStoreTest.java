package com.galvivo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.b.a_2;

import com.galvivo.CrashLogger;
import com.galvivo.data.squidb.core.DatabaseFactory;
import com.galvivo.data.squidb.dao.ActivityStore;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.data.squidb.dao.PlacesDao;
import com.galvivo.data.squidb.dao.PreferencesDao;
import com.galvivo.data.squidb.maintenance.DatabaseProvider;
import com.galvivo.data.squidb.maintenance.GalvivoDatabase;
import com.galvivo.data.squidb.models.TimeslotsRow;
import com.galvivo.model.Activity2;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The stores the app keeps its history in, on the app's database as AppInitializer opens it:
 * what is written is read back from SQLite, not from the caches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataStoreTest {

    @Before
    public void openDatabase() {
        final Context context = RuntimeEnvironment.getApplication();
        a_2.appContext = context;
        a_2.crashLogger = new CrashLogger();
        DatabaseProvider.setInstance(new DatabaseFactory() {
            @Override
            public GalvivoDatabase getDatabase() {
                return new GalvivoDatabase(context);
            }
        });
        AppPreferences.init(PreferencesDao.getInstance(), false, false);
    }

    @Test
    public void timeslotSavedIsReadBack() {
        TimeSlot slot = new TimeSlot(1_700_000_000_000L, 20231114);
        slot.appId = 7;
        slot.labelId = 12;
        slot.duration = 3_600_000L;
        DataCache.setDatabase(DBTimeslots.getInstance());
        DataCache.saveRow(slot, true);
        assertTrue(slot.rowId > 0);

        TimeSlot stored = DataCache.getRow(slot.rowId);
        assertEquals(1_700_000_000_000L, stored.start);
        assertEquals(20231114, stored.day);
        assertEquals(7, stored.appId);
        assertEquals(12, stored.labelId);
        assertEquals(3_600_000L, stored.duration);

        // a new row starts unsynchronized, so the next sync batch carries it
        List<TimeslotsRow> batch = DataCache.getTimeslots(1L, 10);
        assertEquals(1, batch.size());
        assertEquals(slot.rowId, batch.get(0).getId());
    }

    @Test
    public void placeSavedIsLoadedAgain() {
        PlaceStore.initialize(PlacesDao.getInstance());
        Place place = new Place("Office");
        place.latitude = 48.85;
        place.longitude = 2.35;
        place.foursquareCategory = "4bf58dd8d48988d124941735";
        long id = PlacesDao.insertPlace(place);

        PlaceStore.initialize(PlacesDao.getInstance());
        PlaceStore.loadAll();
        Place stored = PlaceStore.getPlace(id);
        assertNotNull(stored);
        assertEquals("Office", stored.name);
        assertEquals(48.85, stored.latitude, 0);
        assertEquals("4bf58dd8d48988d124941735", stored.foursquareCategory);
        assertEquals(id, PlaceStore.getPlaceId("office"));
    }

    @Test
    public void activityAddedIsLoadedAgain() {
        ActivityCache.init(ActivityStore.getInstance());
        ActivityCache.load();
        long id = ActivityCache.getOrSaveTagId(" juggling ", true);

        ActivityCache.init(ActivityStore.getInstance());
        ActivityCache.load();
        Activity2 stored = ActivityCache.getActivity(id);
        assertEquals("juggling", stored.name);
        assertEquals(0, stored.type);
        assertEquals(id, ActivityCache.getOrSaveTagId("Juggling", true));
        // the first load of an empty store brought in the built-in activities, found by their code
        assertEquals("sleep", ActivityCache.getName(ActivityCache.getIdByCode(80)));
    }

    @Test
    public void preferenceSetIsReadAfterReload() {
        AppPreferences.setInt(93, 42);
        AppPreferences.setString(297, "crash summary");

        AppPreferences.init(PreferencesDao.getInstance(), false, false);
        assertEquals(42, AppPreferences.getInt(93));
        assertEquals(42, AppPreferences.minLightValue);
        assertEquals("crash summary", AppPreferences.getString(297));
    }
}
