package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;

import com.galvivo.billingclient.BillingActivity;

/**
 * Logs the navigation event, then opens the billing screen.
 */
final class ClassificationActivity$7 implements DialogInterface.OnClickListener {
   private ClassificationActivity activity;

   ClassificationActivity$7(ClassificationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      a_2.g_2.a("APP_NAV", "SubscribeFromClassification");
      this.activity.startActivity(new Intent(this.activity, BillingActivity.class));
   }
}
