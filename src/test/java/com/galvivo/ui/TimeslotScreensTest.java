package com.galvivo.ui;

import static com.galvivo.ui.TimelineTest.idle;
import static com.galvivo.ui.TimelineTest.mainScreen;
import static com.galvivo.ui.TimelineTest.morning;
import static com.galvivo.ui.TimelineTest.pickNewActivity;
import static com.galvivo.ui.TimelineTest.tapRow;
import static com.galvivo.ui.TimelineTest.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.billingclient.BillingActivity;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.location.Subscription;
import com.galvivo.model.Activity2;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A slot on its own edit screen, several slots edited at once, the stats of a slot,
 * the classification rules.
 */
@RunWith(com.galvivo.FreshAppRunner.class)
public class TimeslotScreensTest {

    @Test
    public void theEditScreenSavesTheSlot() {
        AppPreferences.debug = true;
        morning();
        MainActivity main = mainScreen().get();
        TimeSlot reading = TimeslotHistory.first;
        tapRow(timeline(main), "Reading");
        timeline(main).findViewById(R.id.edit_debug).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TimeslotEditActivity.class.getName(), next.getComponent().getClassName());

        TimeslotEditActivity edit = Robolectric.buildActivity(TimeslotEditActivity.class, next).setup().get();
        idle();
        ViewGroup root = (ViewGroup) edit.findViewById(R.id.editRoot);
        pickNewActivity(root, "Guitar");
        edit.getWindow().getDecorView().findViewById(R.id.action_accept).performClick();
        idle();
        assertEquals(ActivityCache.findIdByName("Guitar", 0), DataCache.getRow(reading.rowId).labelId);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void slotsPickedTogetherTakeTheActivityChosenForAll() {
        morning();
        MainActivity main = mainScreen().get();
        TimeSlot reading = TimeslotHistory.first;
        TimeSlot cooking = reading.next;
        longPressRow(main, "Reading");
        longPressRow(main, "Cooking");
        main.getWindow().getDecorView().findViewById(R.id.menu_edit).performClick();
        idle();
        View dialog = ((EditMultiDialogFragment) main.getFragmentManager().findFragmentByTag("dialog_fragment_multi_edition")).getView();
        pickNewActivity((ViewGroup) dialog, "Music", R.id.tv_input_activity_multiedit_timslot);
        dialog.findViewById(R.id.img_input_accept_multiedit_timslot).performClick();
        idle();
        long music = ActivityCache.findIdByName("Music", 0);
        assertEquals(music, DataCache.getRow(reading.rowId).labelId);
        assertEquals(music, DataCache.getRow(cooking.rowId).labelId);
    }

    /** The stats of the Reading slot, opened from its editor on the timeline: what the filter dialog starts. */
    static Intent statsOfReading() {
        MainActivity main = mainScreen().get();
        tapRow(timeline(main), "Reading");
        timeline(main).findViewById(R.id.edit_goto_stats_btn).performClick();
        idle();
        StatsFilterDialogFragment filters = (StatsFilterDialogFragment) main.getFragmentManager().findFragmentByTag(StatsFilterDialogFragment.TAG);
        filters.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StatsDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theStatsOfASlotOpenFromItsEditor() {
        AppPreferences.setInt(207, a_2.today.minusDays(7).toInt());
        morning();
        long reading = TimeslotHistory.first.labelId;
        Intent next = statsOfReading();
        assertEquals(2, next.getIntExtra("filter_type", 0));
        assertEquals(reading, next.getLongExtra("activity", 0));
        StatsDetailsActivity details = Robolectric.buildActivity(StatsDetailsActivity.class, next).setup().get();
        idle();
        assertTrue(!details.isFinishing());
    }

    /** The stats of an activity link to its classification rules; adding a rule asks a non-subscriber to subscribe. */
    @Test
    public void theClassificationsOpenFromTheStatsAndAddingOneNeedsTheSubscription() {
        AppPreferences.setInt(207, a_2.today.minusDays(7).toInt());
        morning();
        long reading = TimeslotHistory.first.labelId;
        ActivityCache.setInterval(ActivityCache.getOrSaveTagId("Kindle", false), reading);
        StatsDetailsActivity details = Robolectric.buildActivity(StatsDetailsActivity.class, statsOfReading()).setup().get();
        idle();
        TextView link = (TextView) details.findViewById(R.id.textViewClassification);
        assertTrue(link.getText().toString(), link.getText().toString().endsWith(": Kindle"));
        link.performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(reading, next.getLongExtra("activityId", 0));

        ClassificationActivity rules = Robolectric.buildActivity(ClassificationActivity.class, next).setup().get();
        idle();
        assertEquals("Kindle", ((TextView) rules.findViewById(R.id.textViewFrom)).getText().toString());
        assertEquals("Reading", ((TextView) rules.findViewById(R.id.textViewTo)).getText().toString());
        shadowOf(rules).clickMenuItem(R.id.action_add);
        idle();
        AlertDialog upsell = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(upsell.isShowing());
        upsell.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(BillingActivity.class.getName(), shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
    }

    /** A subscriber's new rule is stored, maps the activity and shows in the list. */
    @Test
    public void aRuleAddedByASubscriberMapsTheActivity() {
        Subscription.setPremium("test");
        morning();
        long reading = TimeslotHistory.first.labelId;
        long cooking = ActivityCache.findIdByName("Cooking", 0);
        ActivityCache.setInterval(ActivityCache.getOrSaveTagId("Kindle", false), reading);
        ClassificationActivity rules = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
        shadowOf(rules).clickMenuItem(R.id.action_add);
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        pickActivity(add.findViewById(R.id.tv_classify_from), "Cooking");
        pickActivity(add.findViewById(R.id.tv_classify_to), "Reading");
        add.findViewById(R.id.btn_valid_classification).performClick();
        idle();
        assertTrue(!add.isShowing());
        assertEquals(reading, ActivityCache.getInterval(cooking));
        assertEquals(2, rules.adapter.getItemCount());
    }

    /** A rule tapped in the list and given another target maps the activity to it. */
    @Test
    public void aRuleEditedInTheListMapsTheNewTarget() {
        morning();
        long reading = TimeslotHistory.first.labelId;
        long cooking = ActivityCache.findIdByName("Cooking", 0);
        long kindle = ActivityCache.getOrSaveTagId("Kindle", false);
        ActivityCache.setInterval(kindle, reading);
        ClassificationActivity rules = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
        idle();
        rules.recyclerViewCassification.getChildAt(0).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        pickActivity(edit.findViewById(R.id.tv_classify_to), "Cooking");
        edit.findViewById(R.id.btn_valid_classification).performClick();
        idle();
        assertEquals(cooking, ActivityCache.getInterval(kindle));
    }

    /** A filter that narrows the rules to a few or none leaves its box there to be cleared. */
    @Test
    public void theFilterBoxStaysWhileItNarrowsTheRules() {
        long reading = ActivityCache.getOrSaveTagId("Reading", false);
        for (int i = 1; i <= 8; i++) {
            ActivityCache.setInterval(ActivityCache.getOrSaveTagId("Book " + i, false), reading);
        }
        ClassificationActivity rules = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
        rules.editTextActivity.setText("Book 3");
        idle();
        assertEquals(1, rules.adapter.getItemCount());
        assertEquals(View.VISIBLE, rules.editTextActivity.getVisibility());
        rules.editTextActivity.setText("Magazine");
        idle();
        assertEquals(View.VISIBLE, rules.editTextActivity.getVisibility());
    }

    /** Taps the field, then the activity of that name in the picker it opens. */
    static void pickActivity(View field, String name) {
        field.performClick();
        idle();
        ListView activities = ShadowDialog.getLatestDialog().findViewById(R.id.inputListView);
        int row = 0;
        while (!(activities.getItemAtPosition(row) instanceof Activity2) || !name.equals(((Activity2) activities.getItemAtPosition(row)).name)) {
            row++;
        }
        activities.performItemClick(null, row, row);
        idle();
    }

    static void longPressRow(MainActivity main, String text) {
        RecyclerView list = timeline(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.row_text_left);
            if (row != null && text.equals(row.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.row_layout).performLongClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
