package com.galvivo.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Hides the dialog instead of dismissing it.
 */
final class ClassificationActivity$6 implements View.OnClickListener {
   private AlertDialog dialog;

   ClassificationActivity$6(ClassificationActivity activity, AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dialog.hide();
   }
}
