package com.galvivo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.data.squidb.dao.DBTimeslots;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;
import com.galvivo.model.util.PlacePredictor;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.pager.TabPagerAdapter;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The timeline of today and of a past day, a slot edited inline (its room,
 * an earlier end, deleted, merged), the edit undone, the feedback card, the work place confirmed from its card.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class TimelineTest {
    private static final long HOUR = 3_600_000L;

    private static final long MIN = 60_000L;

    /** A slot of the day, written through the app's store. */
    static TimeSlot slot(int day, long start, long duration, String activity) {
        return slot(day, start, duration, activity, 0);
    }

    static TimeSlot slot(int day, long start, long duration, String activity, long placeId) {
        TimeSlot slot = new TimeSlot(start, day, a_2.zoneOffset);
        slot.appId = placeId;
        slot.labelId = ActivityCache.getOrSaveTagId(activity, false);
        slot.duration = duration;
        DataCache.saveRow(slot, true);
        return slot;
    }

    /** Today's morning: reading, then cooking, then the slot that runs now. */
    static void morning() {
        long now = System.currentTimeMillis();
        slot(a_2.todayKey, now - 3 * HOUR, HOUR, "Reading");
        slot(a_2.todayKey, now - 2 * HOUR, HOUR, "Cooking");
        TimeslotHistory.load();
    }

    /** Today at two places: gardening at the allotment, studying at the library, then lunch there, which runs now. */
    static TimeSlot[] afternoon() {
        long now = System.currentTimeMillis();
        long allotment = PlacesWorld.savePlace("Allotment", 51.5010, -0.1420).id;
        Place library = PlacesWorld.savePlace("City Library", 51.5290, -0.1270);
        // a confirmed place, whose slots show the room row when rooms are on
        library.type = Place.TYPE_GEOLOC_CONFIRMED;
        PlaceStore.updatePlace(library);
        TimeSlot[] slots = {slot(a_2.todayKey, now - 195 * MIN, 90 * MIN, "Gardening", allotment),
                slot(a_2.todayKey, now - 105 * MIN, 75 * MIN, "Studying", library.id),
                slot(a_2.todayKey, now - 30 * MIN, 30 * MIN, "Lunch", library.id)};
        TimeslotHistory.load();
        return slots;
    }

    static ActivityController<MainActivity> mainScreen() {
        Tutorial.finish();
        Tutorial.advanceCurrentStatus(2);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The texts of the timeline rows on screen, top to bottom. */
    static ArrayList<String> rows(RecyclerView list) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.row_text_left);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The TIMELINE tab's list, looked up again after the pages are rebuilt. */
    static RecyclerView timeline(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerViewCurrent);
    }

    @Test
    public void todaysSlotsShowOnTheTimelineTab() {
        morning();
        MainActivity main = mainScreen().get();
        assertEquals(main.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_CURRENT), main.viewPager.getCurrentItem());
        ArrayList<String> texts = rows(timeline(main));
        assertTrue(texts.toString(), texts.indexOf("Reading") >= 0 && texts.indexOf("Reading") < texts.indexOf("Cooking"));
    }

    @Test
    public void aPastDayShowsLeftOfTheTimeline() {
        long yesterday = a_2.today.minusDays(1).toMillis();
        slot(a_2.today.minusDays(1).toInt(), yesterday + 9 * HOUR, 2 * HOUR, "Walking");
        MainActivity main = mainScreen().get();
        int page = main.pagerAdapter.getTabByType(TabPagerAdapter.TYPE_CURRENT) - 1;
        main.viewPager.setCurrentItem(page);
        idle();
        TimelineFragment day = (TimelineFragment) main.pagerAdapter.getFragmentAt(main.viewPager, page);
        assertTrue(rows((RecyclerView) day.getView().findViewById(R.id.recyclerViewTimeline)).contains("Walking"));
    }

    /** Taps the row of that text, as the user opens a slot. */
    static void tapRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.row_text_left);
            if (row != null && text.equals(row.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.row_layout).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** In the open editor: a new activity typed in the activity picker. */
    static Dialog pickNewActivity(ViewGroup editor, String name) {
        return pickNewActivity(editor, name, R.id.textViewActivity);
    }

    static Dialog pickNewActivity(ViewGroup editor, String name, int field) {
        editor.findViewById(field).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.placeIconSave).performClick();
        ((EditText) picker.findViewById(R.id.editTextNew)).setText(name);
        picker.findViewById(R.id.imageNew).performClick();
        idle();
        return picker;
    }

    /** The new activity, then the slot validated in the editor. */
    static void renameActivity(ViewGroup editor, String name) {
        Dialog picker = pickNewActivity(editor, name);
        editor.findViewById(R.id.edit_accept).performClick();
        idle();
        // A slot without a place asks once whether to go on without one.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        if (ask != picker && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    @Test
    public void aSlotEditedInlineIsSavedAndShownAndTheUndoBringsItBack() {
        morning();
        MainActivity main = mainScreen().get();
        RecyclerView list = timeline(main);
        TimeSlot reading = TimeslotHistory.first;
        long readingId = reading.labelId;

        tapRow(list, "Reading");
        assertEquals("Reading", ((TextView) list.findViewById(R.id.textViewActivity)).getText().toString());
        renameActivity(list, "Piano");

        long piano = ActivityCache.findIdByName("Piano", 0);
        assertTrue(piano != 0);
        assertEquals(piano, DataCache.getRow(reading.rowId).labelId);
        assertTrue(rows(timeline(main)).toString(), rows(timeline(main)).contains("Piano") && !rows(timeline(main)).contains("Reading"));

        // the undo bar of the main screen brings the slot back as it was
        TextView undo = (TextView) main.findViewById(R.id.buttonBottom);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        idle();
        assertEquals(readingId, DataCache.getRow(TimeslotHistory.first.rowId).labelId);
        assertTrue(rows(timeline(main)).toString(), rows(timeline(main)).contains("Reading"));
    }

    /** The open editor's accept button, then OK to each notice it raises. */
    static void accept(MainActivity main, int button) {
        timeline(main).findViewById(button).performClick();
        idle();
        for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Dialog ask = ShadowDialog.getLatestDialog();
            ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
    }

    /** The activities of today's slots in the database, leaving out the deleted ones. */
    static ArrayList<String> stored() {
        ArrayList<String> names = new ArrayList<>();
        for (TimeSlot slot : DBTimeslots.getHistoryTimeslots(a_2.todayKey, a_2.todayKey, true)) {
            names.add(ActivityCache.getName(slot.labelId));
        }
        return names;
    }

    @Test
    public void aSlotOfACalendarEventSavedInlineLeavesItsActivityInItsCategory() {
        morning();
        TimeSlot reading = TimeslotHistory.first;
        long category = ActivityCache.getParentId(reading.labelId);
        // linked to a calendar event whose id is also the id of the sport category
        reading.categoryId = a_2.getCategoryIdByCode(9);
        DataCache.saveRow(reading, true);
        MainActivity main = mainScreen().get();
        tapRow(timeline(main), "Reading");
        accept(main, R.id.edit_accept);
        assertEquals(category, ActivityCache.getParentId(reading.labelId));
    }

    @Test
    public void aSlotSavedInlineKeepsNoRoomOrTheRoomPicked() {
        AppPreferences.setBoolean(19, true);
        TimeSlot studying = afternoon()[1];
        MainActivity main = mainScreen().get();
        tapRow(timeline(main), "Studying");
        accept(main, R.id.edit_accept);
        assertEquals(0, DataCache.getRow(studying.rowId).titleId);

        tapRow(timeline(main), "Studying");
        pickNewActivity(timeline(main), "Quiet room", R.id.textViewRoom);
        accept(main, R.id.edit_accept);
        long quietRoom = RoomCache.findRoomId(studying.appId, "Quiet room");
        assertTrue(quietRoom != 0);
        assertEquals(quietRoom, DataCache.getRow(studying.rowId).titleId);
    }

    @Test
    public void anEndMovedEarlierHoldsAndTheNextSlotStartsThere() {
        TimeSlot[] day = afternoon();
        MainActivity main = mainScreen().get();
        tapRow(timeline(main), "Studying");
        timeline(main).findViewById(R.id.row_time_down).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        LocalDateTime end = LocalDateTime.ofInstant(Instant.ofEpochMilli(day[2].start), ZoneId.systemDefault());
        // 55 minutes earlier, or back to midnight when the end is not that long after it
        int earlier = Math.min(55, end.getHour() * 60 + end.getMinute());
        picker.updateTime(end.minusMinutes(earlier).getHour(), end.minusMinutes(earlier).getMinute());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        accept(main, R.id.edit_accept);
        // the editor's end is the slot's last millisecond
        long newEnd = day[2].start - earlier * MIN - 1;
        assertEquals(newEnd - day[1].start, DataCache.getRow(day[1].rowId).duration);
        assertEquals(newEnd, DataCache.getRow(day[2].rowId).start);
    }

    @Test
    public void aDeletedSlotLeavesTheTimelineUntilUndoneAndAMergedOneJoinsTheNext() {
        TimeSlot[] day = afternoon();
        MainActivity main = mainScreen().get();
        tapRow(timeline(main), "Gardening");
        accept(main, R.id.edit_delete);
        assertTrue(rows(timeline(main)).toString(), !rows(timeline(main)).contains("Gardening"));
        assertTrue(stored().toString(), !stored().contains("Gardening") && stored().contains("Studying"));
        main.findViewById(R.id.buttonBottom).performClick();
        idle();
        assertTrue(rows(timeline(main)).toString(), rows(timeline(main)).contains("Gardening"));
        assertTrue(stored().toString(), stored().contains("Gardening"));

        // merged into the slot below it, lunch, which then starts when studying did
        tapRow(timeline(main), "Studying");
        accept(main, R.id.layout_merge_down);
        assertTrue(rows(timeline(main)).toString(), !rows(timeline(main)).contains("Studying"));
        assertTrue(stored().toString(), !stored().contains("Studying"));
        assertEquals(day[1].start, DataCache.getRow(day[2].rowId).start);
    }

    @Test
    public void theShortcutsProposedAfterManyEditsCanBeActivated() {
        afternoon();
        // more than ten edits today
        for (int i = 0; i < 11; i++) {
            android.arch.lifecycle.t.incrementLongestStreak(a_2.todayKey);
        }
        MainActivity main = mainScreen().get();
        tapRow(timeline(main), "Studying");
        // leaving the editor proposes the shortcuts; accept takes the dialog's positive button
        accept(main, R.id.edit_accept);
        assertTrue(AppPreferences.getBoolean(292));
        assertTrue(AppPreferences.getBoolean(15));
    }

    @Test
    public void theReleaseNotesOfTheNewVersionShowOnce() {
        // installed over version 144, whose notes were seen
        AppPreferences.setInt(84, 144);
        mainScreen();
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notes.findViewById(android.R.id.message)).getText().toString().contains("AM/PM"));
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        mainScreen();
        assertSame(notes, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWeekAfterTheFirstLaunchTheTimelineAsksForFeedback() {
        // The phone's clock, which the global state reads, set to the time the app's timestamps come from.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        AppPreferences.setLong(31, System.currentTimeMillis() - 8 * 24 * HOUR);
        AppPreferences.setLong(133, 0L);
        slot(a_2.todayKey, System.currentTimeMillis() - 4 * HOUR, HOUR, "Breakfast");
        morning();
        MainActivity main = mainScreen().get();
        View unhappy = timeline(main).findViewById(R.id.btn_feedback_timeslot_unhappy);
        unhappy.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(FeedbackActivity.EXTRA_FEEDBACK_TYPE, 0));
        Robolectric.buildActivity(FeedbackActivity.class, next).setup();
    }

    // The first call of the day asks whether to track calls; allow asks the phone for the
    // contacts and the phone state.
    @Test
    public void allowingCallTrackingAsksForContactsAndPhone() {
        TimeSlot call = new TimeSlot(System.currentTimeMillis() - 2 * HOUR, a_2.todayKey, a_2.zoneOffset);
        call.isPhone = true;
        call.labelId = a_2.getPhoneAppActivity("com.android.dialer", "Phone");
        call.duration = 10 * MIN;
        DataCache.saveRow(call, true);
        morning();
        MainActivity main = mainScreen().get();
        RecyclerView list = timeline(main);
        View question = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView ask = (TextView) list.getChildAt(i).findViewById(R.id.tv_timeslot_ask);
            if (ask != null && ask.isShown() && ask.getText().toString().startsWith("We can classify your phone calls")) {
                question = list.getChildAt(i);
            }
        }
        assertNotNull(question);
        question.findViewById(R.id.allow_permissions_timeline).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Arrays.asList("android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE"),
                Arrays.asList(asked.requestedPermissions));
    }

    @Test
    public void theGuessedWorkPlaceIsConfirmedFromItsCard() {
        // Home is confirmed; the app has since guessed the office as work.
        PlacePredictor.setConfirmedHome(PlacesWorld.savePlace("Home", 48.8566, 2.3522).id);
        long office = PlacesWorld.savePlace("Office", 48.8738, 2.2950).id;
        PlacePredictor.setGuessedWork(office);
        morning();
        MainActivity main = mainScreen().get();
        assertEquals("We found your work place, click to confirm!", ((TextView) main.findViewById(R.id.textConfirmWork)).getText().toString());
        main.findViewById(R.id.layoutConfirmWork).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationConfirmActivity.class.getName(), next.getComponent().getClassName());

        LocationConfirmActivity confirm = Robolectric.buildActivity(LocationConfirmActivity.class, next).setup().get();
        idle();
        assertEquals("Is it your work place ?", ((TextView) confirm.findViewById(R.id.introText)).getText().toString());
        confirm.findViewById(R.id.saveRenameFixed).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(office, PlacePredictor.getConfirmedWork());
        assertEquals("work", PlaceStore.getPlaceName(office));
    }
}
