package com.galvivo.ui;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.galvivo.data.ActivityCache;

/**
 * Confirms the dialog only when both labels have text. Otherwise it turns the hint of the first
 * empty label red, so only one hint is marked per tap.
 */
final class ClassificationActivity$5 implements View.OnClickListener {
   private ClassificationActivity activity;
   private TextView fromLabel;
   private TextView toLabel;
   private AlertDialog dialog;

   ClassificationActivity$5(ClassificationActivity activity, TextView fromLabel, TextView toLabel, AlertDialog dialog) {
      this.activity = activity;
      this.fromLabel = fromLabel;
      this.toLabel = toLabel;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      if(this.fromLabel.getText().length() > 0 && this.toLabel.getText().length() > 0) {
         ActivityCache.setInterval(this.activity.fromActivityId, this.activity.toActivityId);
         this.activity.adapter.reload();
         new StringBuilder(" ").append(this.activity.fromActivityId).append(" ").append(this.activity.toActivityId);
         this.dialog.dismiss();
         this.activity.adapter.notifyDataSetChanged();
         // Reaching exactly one item means the list has just left the empty state, so the help
         // view has to be swapped for the list.
         if(this.activity.adapter.getItemCount() == 1) {
            this.activity.updateVisibility();
         }
      } else if(this.fromLabel.getText().length() <= 0) {
         this.fromLabel.setHintTextColor(Color.RED);
      } else if(this.toLabel.getText().length() <= 0) {
         this.toLabel.setHintTextColor(Color.RED);
      }

   }
}
