/*
 * Ties one BillingActivity to a BillingCallbackImpl built around this controller, whose activity
 * field the callback reads; getCallback returns that same listener to every caller.
 */
package com.galvivo.billingclient;

import android.support.design.b.a_2;

class BillingController {
  private static final String TAG = BillingController.class.getSimpleName();

  BillingActivity activity;
  private final BillingCallbackImpl callback;

  BillingController(BillingActivity activity) {
    a_2.crashLogger.a(TAG);
    this.activity = activity;
    callback = new BillingCallbackImpl(this);
     BillingStatus.getInstance();
  }

  final SubscriptionListener getCallback() {
    return callback;
  }
}
