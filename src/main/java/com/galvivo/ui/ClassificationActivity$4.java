package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.ui.activitypicker.ActivityPickerDialog;

/**
 * Opens the activity picker for the "to" side. Unlike the "from" side, hidden items are not
 * excluded here.
 */
final class ClassificationActivity$4 implements View.OnClickListener {
   final ClassificationActivity activity;
   final TextView label;
   final ImageView icon;

   ClassificationActivity$4(ClassificationActivity activity, TextView label, ImageView icon) {
      this.activity = activity;
      this.label = label;
      this.icon = icon;
   }

   @Override
   public final void onClick(View view) {
      ActivityPickerDialog picker = new ActivityPickerDialog(this.activity);
      picker.setFromTime(this.activity.toActivityId);
      picker.hideNewOption();
      picker.setPrimaryListener(new ClassificationActivity$4$1(this));
      picker.show();
   }
}
