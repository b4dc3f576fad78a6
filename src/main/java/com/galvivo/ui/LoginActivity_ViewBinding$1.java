package com.galvivo.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a debounced click on the Google button to the activity. The binding argument is not
 * stored.
 */
final class LoginActivity_ViewBinding$1 extends DebouncingOnClickListener {
   private LoginActivity activity;

   LoginActivity_ViewBinding$1(LoginActivity_ViewBinding binding, LoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void doClick(View view) {
      this.activity.onGoogleLoginClicked();
   }
}
