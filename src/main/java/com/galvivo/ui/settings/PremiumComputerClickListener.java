/*
 * Sends the user from the privacy settings to BillingActivity through the owning fragment,
 * recording an APP_NAV analytics event first; nothing is stored and the screen is not refreshed.
 */
package com.galvivo.ui.settings;

import android.content.Intent;
import android.view.View;

import com.galvivo.billingclient.BillingActivity;
import android.support.design.b.a_2;

final class PremiumComputerClickListener
implements View.OnClickListener {
    private TrackingSettingsFragment owner;

    PremiumComputerClickListener(TrackingSettingsFragment fragment) {
        this.owner = fragment;
    }

    /**
     * Logs the navigation event before opening BillingActivity; PremiumRoomsClickListener logs
     * the same event.
     */
    public final void onClick(View view) {
        a_2.analyticsEvents.a("APP_NAV", "SubscribeFromPrivacySettings");
        this.owner.startActivity(new Intent(this.owner.getActivity(), BillingActivity.class));
    }
}
