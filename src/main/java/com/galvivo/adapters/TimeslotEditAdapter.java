package com.galvivo.adapters;

import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.model.Flag;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.TimeslotEditActivity;

/**
 * Edits one timeslot on its own screen: the slot's editor is drawn into the screen, and the action
 * mode's buttons delete or save it. The flag passed by the screen is set once an action has
 * handled the slot, so closing the action mode does not discard it again.
 */
public final class TimeslotEditAdapter {
    private final TimeslotEditActivity activity;
    /**
     * The editor of the slot. It holds the edited values until accept writes them.
     */
    public final DetailRenderer settingsHolder;

    public TimeslotEditAdapter(TimeslotEditActivity activity, TimeSlot timeslot, boolean addMode) {
        this.activity = activity;
        this.settingsHolder = new DetailRenderer(timeslot, activity, null, addMode);
    }

    /**
     * Without a timeline around it the editor shows the start on top; the list order only changes
     * the rows of an editor inside a timeline.
     */
    public final void attach(ViewGroup root, boolean orderMode) {
        ViewGroup detail = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.timeslot_edit_detail, root, false);
        root.addView(detail, 0);
        this.settingsHolder.bind(detail, this.settingsHolder.timeslot, null, this.activity, null);
    }

    public final void delete(final ActionMode mode, Flag state) {
        state.enabled = true;
        this.settingsHolder.delete(new Runnable() {
            @Override
            public void run() {
                mode.finish();
            }
        });
    }

    public final void accept(final ActionMode mode, Flag state) {
        state.enabled = true;
        ActivityRegistry.hideKeyboard(this.activity);
        this.settingsHolder.save(new Runnable() {
            @Override
            public void run() {
                mode.finish();
            }
        });
    }

    /**
     * Nothing was written: the edited values are dropped with the editor.
     */
    public final void discard(ActionMode mode, Flag state) {
        state.enabled = true;
        this.settingsHolder.close();
    }

    public final void release() {
        if (ActivityRegistry.settingsHolder == this.settingsHolder.timeslot) {
            ActivityRegistry.settingsHolder = null;
        }
        this.settingsHolder.close();
    }
}
