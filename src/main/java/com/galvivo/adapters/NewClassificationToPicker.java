/*
 * Opens an ActivityPickerDialog for the target of a new classification, passing the adapter's
 * classifyToId to setFromTime and hiding the new option. The choice returns through
 * NewClassificationToPickListener, which reads adapter, textView and iconView from this object.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.ui.activitypicker.ActivityPickerDialog;

final class NewClassificationToPicker implements View.OnClickListener {

    final ActivityExpandableAdapter adapter;

    final TextView textView;

    final ImageView iconView;

    NewClassificationToPicker(ActivityExpandableAdapter adapter, TextView textView, ImageView iconView) {
        this.adapter = adapter;
        this.textView = textView;
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {

        ActivityPickerDialog picker = new ActivityPickerDialog(adapter.activity);
        picker.setFromTime(adapter.classifyToId);
        picker.hideNewOption();
        picker.setPrimaryListener(new NewClassificationToPickListener(this));
        picker.show();
    }
}
