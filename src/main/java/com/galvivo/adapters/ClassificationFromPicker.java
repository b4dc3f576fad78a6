/*
 * Opens an ActivityPickerDialog for the source side of the edit-classification dialog, passing the
 * adapter's classifyFromId to setFromTime and calling excludeHiddenItems and hideNewOption. The
 * choice returns through ClassificationFromPickListener, which reads adapter, fromText and
 * fromIcon from this object.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.ui.activitypicker.ActivityPickerDialog;

final class ClassificationFromPicker implements View.OnClickListener {

    final ActivityExpandableAdapter adapter;

    final TextView fromText;

    final ImageView fromIcon;

    ClassificationFromPicker(ActivityExpandableAdapter adapter, TextView fromText, ImageView fromIcon) {
        this.adapter = adapter;
        this.fromText = fromText;
        this.fromIcon = fromIcon;
    }

    @Override
    public void onClick(View v) {

        ActivityPickerDialog picker = new ActivityPickerDialog(adapter.activity);
        picker.setFromTime(adapter.classifyFromId);
        picker.excludeHiddenItems();
        picker.hideNewOption();
        picker.setPrimaryListener(new ClassificationFromPickListener(this));
        picker.show();
    }
}
