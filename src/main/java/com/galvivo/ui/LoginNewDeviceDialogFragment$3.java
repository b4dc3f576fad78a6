package com.galvivo.ui;

import android.view.View;

/**
 * Secondary button: reports 0, then dismisses the dialog.
 */
final class LoginNewDeviceDialogFragment$3 implements View.OnClickListener {
   private LoginNewDeviceDialogFragment fragment;

   LoginNewDeviceDialogFragment$3(LoginNewDeviceDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.selectionListener.onSelected(0);
      this.fragment.c();
   }
}
