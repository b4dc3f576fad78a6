package com.galvivo.ui.settings;

import android.content.Intent;
import android.view.View;

import com.galvivo.billingclient.BillingActivity;
import android.support.design.b.a_2;

final class PremiumRoomsClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    PremiumRoomsClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Same event name and target as PremiumComputerClickListener, so analytics cannot tell the two
     * buttons apart.
     */
    public final void onClick(View view) {
        a_2.analyticsEvents.a("APP_NAV", "SubscribeFromPrivacySettings");
        this.owner.startActivity(new Intent(this.owner.getActivity(), BillingActivity.class));
    }
}
