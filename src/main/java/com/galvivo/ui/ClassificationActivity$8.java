package com.galvivo.ui;

import android.content.DialogInterface;

/**
 * Cancel needs no action here; the button press itself closes the dialog.
 */
final class ClassificationActivity$8 implements DialogInterface.OnClickListener {
   ClassificationActivity$8(ClassificationActivity activity) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
