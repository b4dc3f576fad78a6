package com.galvivo.ui;

import android.content.DialogInterface;

/**
 * Closes the help dialog and does nothing else.
 */
final class ClassificationActivity$2 implements DialogInterface.OnClickListener {
   ClassificationActivity$2(ClassificationActivity activity) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
