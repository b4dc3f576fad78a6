/*
 * Opens an ActivityPickerDialog for the target side of the edit-classification dialog, passing
 * classifyToId to setFromTime and hiding the new option. Unlike the source picker, it does not
 * exclude hidden items; the choice returns through ClassificationToPickListener.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.ui.activitypicker.ActivityPickerDialog;

final class ClassificationToPicker implements View.OnClickListener {

    final ActivityExpandableAdapter adapter;

    final TextView toText;

    final ImageView toIcon;

    ClassificationToPicker(ActivityExpandableAdapter adapter, TextView toText, ImageView toIcon) {
        this.adapter = adapter;
        this.toText = toText;
        this.toIcon = toIcon;
    }

    @Override
    public void onClick(View v) {

        ActivityPickerDialog picker = new ActivityPickerDialog(adapter.activity);
        picker.setFromTime(adapter.classifyToId);
        picker.hideNewOption();
        picker.setPrimaryListener(new ClassificationToPickListener(this));
        picker.show();
    }
}
