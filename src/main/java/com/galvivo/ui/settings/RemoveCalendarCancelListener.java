/*
 * When its dialog is dismissed, ticks the checkbox again unless RemoveCalendarOkListener has
 * already set the fragment's calendarRemovePending. Any dismissal without that flag leaves the box
 * checked.
 */
package com.galvivo.ui.settings;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class RemoveCalendarCancelListener implements
DialogInterface.OnDismissListener {
    private TrackingSettingsFragment owner;
    private CheckBox checkBox;

    RemoveCalendarCancelListener(TrackingSettingsFragment fragment, CheckBox checkBox) {
        this.owner = fragment;
        this.checkBox = checkBox;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        if (!this.owner.calendarRemovePending) {
            this.checkBox.setChecked(true);
        }
    }
}
