package com.galvivo.ui.settings;

import android.content.Intent;
import android.view.View;

import com.galvivo.billingclient.BillingActivity;
import android.support.design.b.a_2;

final class TrackingSettingsFragment$3
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    TrackingSettingsFragment$3(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Logs the navigation event before opening BillingActivity; TrackingSettingsFragment$7 logs
     * the same event.
     */
    public final void onClick(View view) {
        a_2.g_2.a("APP_NAV", "SubscribeFromPrivacySettings");
        this.owner.a(new Intent(this.owner.m(), BillingActivity.class));
    }
}
