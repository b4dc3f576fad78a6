/*
 * Handles the Plus dialog's positive button. It reports popup_plus_positive, opens BillingActivity
 * from the stored activity, then dismisses the dialog.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.billingclient.BillingActivity;

final class PlusPositiveListener implements DialogInterface.OnClickListener {
    private AssistantViewModel assistantViewModel;
    private Activity activity;

    PlusPositiveListener(AssistantViewModel viewModel, Activity act) {
        assistantViewModel = viewModel;
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        assistantViewModel.trackEvent(null, "popup_plus_positive");
        // The stored activity serves as both the Context for the Intent and the caller of
        // startActivity.
        activity.startActivity(new Intent(activity, BillingActivity.class));
        dialog.dismiss();
    }
}
