package com.galvivo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.ui.activitypicker.ActivityPickerDialog;

/**
 * Opens the activity picker for the "from" side. It excludes hidden items and offers no option to
 * create a new activity.
 */
final class ClassificationActivity$3 implements View.OnClickListener {
   final ClassificationActivity activity;
   final TextView fromLabel;
   final ImageView fromIcon;
   final TextView toLabel;
   final ImageView toIcon;

   ClassificationActivity$3(ClassificationActivity activity, TextView fromLabel, ImageView fromIcon, TextView toLabel, ImageView toIcon) {
      this.activity = activity;
      this.fromLabel = fromLabel;
      this.fromIcon = fromIcon;
      this.toLabel = toLabel;
      this.toIcon = toIcon;
   }

   @Override
   public final void onClick(View view) {
      ActivityPickerDialog picker = new ActivityPickerDialog(this.activity);
      // Passes the current "from" id, which is 0 before any pick.
      picker.setFromTime(this.activity.fromActivityId);
      picker.excludeHiddenItems();
      picker.hideNewOption();
      picker.setPrimaryListener(new ClassificationActivity$3$1(this));
      picker.show();
   }
}
