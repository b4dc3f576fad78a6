package com.galvivo.ui;

import android.view.View;

/**
 * Cancel button: reports 2, then dismisses the dialog.
 */
final class LoginNewDeviceDialogFragment$1 implements View.OnClickListener {
   private LoginNewDeviceDialogFragment fragment;

   LoginNewDeviceDialogFragment$1(LoginNewDeviceDialogFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.selectionListener.onSelected(2);
      this.fragment.c();
   }
}
