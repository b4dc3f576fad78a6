package com.galvivo.ui;

import android.view.View;

/**
 * Primary button: reports 1, then dismisses the dialog.
 */
final class LoginNewDeviceDialogFragment$2 implements View.OnClickListener {
   private LoginNewDeviceDialogFragment fragment;

   LoginNewDeviceDialogFragment$2(LoginNewDeviceDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.selectionListener.onSelected(1);
      this.fragment.c();
   }
}
