/*
 * Handles Subscribe on the premium-only prompt from showNewClassification. It logs an APP_NAV
 * event, then starts BillingActivity from the adapter's host activity.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.b.a_2;

import com.galvivo.billingclient.BillingActivity;

final class ClassificationSubscribeListener implements DialogInterface.OnClickListener {

    private ActivityExpandableAdapter adapter;

    ClassificationSubscribeListener(ActivityExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public void onClick(DialogInterface dialog, int whichButton) {

        a_2.analyticsEvents.logEvent("APP_NAV", "SubscribeFromClassification");
        adapter.activity.startActivity(new Intent(adapter.activity, BillingActivity.class));
    }
}
