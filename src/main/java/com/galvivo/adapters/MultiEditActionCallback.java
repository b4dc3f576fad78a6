/*
 * Drives the contextual action bar of TimelineAdapter's multi-edit mode. Creation and preparation
 * succeed only while adapter.multiEditMode is on; otherwise the mode finishes itself at once. The
 * edit item opens EditMultiDialogFragment on the adapter's multiEditList. The delete item marks
 * each listed timeslot, applies the pending history changes and finishes the mode. The home item,
 * or destruction while still in multi-edit, leaves the mode through leaveMultiEditMode.
 */
package com.galvivo.adapters;

import android.app.FragmentManager;
import android.support.design.b.a_2;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.galvivo.R;
import com.galvivo.display.TimeslotSave;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.EditMultiDialogFragment;

final class MultiEditActionCallback implements ActionMode.Callback {
    private TimelineAdapter adapter;

    MultiEditActionCallback(TimelineAdapter timelineAdapter) {
        this.adapter = timelineAdapter;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        new StringBuilder("MULTI_EDIT  startActionMode: onCreateActionMode Mode activate ").append(this.adapter.multiEditMode);
        // Returning false after finish aborts an action mode that updateToolbarView started
        // outside multi-edit mode.
        if (this.adapter.multiEditMode) {
            actionMode.getMenuInflater().inflate(R.menu.menu_edition_toolbar, menu);
            return true;
        }
        actionMode.finish();
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (this.adapter.multiEditMode) {
            actionMode.setTitle("Select Timeslot to edit ");
            return true;
        }
        actionMode.finish();
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                TimelineAdapter timelineAdapter = this.adapter;
                FragmentManager fm = timelineAdapter.activity.getFragmentManager();
                EditMultiDialogFragment editMultiDialogFragment = new EditMultiDialogFragment();
                editMultiDialogFragment.setData(timelineAdapter, timelineAdapter.multiEditList);
                editMultiDialogFragment.show(fm, "dialog_fragment_multi_edition");
                return true;
            // Delete passes each timeslot's day to TimeslotSave.saveDay and sets its state to 62,
            // then applies all changes at once with TimeslotHistory.applyPendingChanges. The list
            // is emptied afterwards, and the mode is finished even when the list was already
            // empty.
            case R.id.menu_edit_delete:
                if (mode != null) {
                    if (!this.adapter.multiEditList.isEmpty()) {
                        for (TimeSlot timeslot : this.adapter.multiEditList) {
                            TimeslotSave.saveDay(timeslot.day, "Timeslot deleted");
                            new StringBuilder("timeslotsToEditArrayList delete ").append(timeslot.toDebugString());
                            timeslot.state = 62;
                        }
                        TimeslotHistory.applyPendingChanges();
                        this.adapter.multiEditList.clear();
                        a_2.activityRegistry.c("Timeslot deleted");
                    }
                    // finish() leads to onDestroyActionMode, which leaves multi-edit mode if it is
                    // still on.
                    mode.finish();
                    break;
                }
                break;
            case android.R.id.home:
                this.adapter.leaveMultiEditMode((TimeSlot) null, true);
                break;
        }
        // Only the edit item reports the click as handled; delete and home fall through to false.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        // While multi-edit mode is still on, the toolbar path of leaveMultiEditMode ends it and
        // clears the list. Otherwise the selected rows are redrawn and cleared, and the adapter
        // drops this action mode.
        if (this.adapter.multiEditMode) {
            new StringBuilder("ActionMode: onDestroyActionMode MEditMode ->").append(this.adapter.multiEditMode);
            this.adapter.leaveMultiEditMode((TimeSlot) null, true);
            return;
        }
        new StringBuilder("ActionMode: onDestroyActionMode MEditMode ->").append(this.adapter.multiEditMode);
        this.adapter.clearMultiEditList();
        this.adapter.actionMode = null;
    }
}
