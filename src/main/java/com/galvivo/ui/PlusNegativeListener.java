/*
 * Handles the Plus dialog's negative button. It reports popup_plus_negative through the view model
 * with a null first argument, then dismisses the dialog explicitly.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.assistant.AssistantViewModel;

final class PlusNegativeListener implements DialogInterface.OnClickListener {
    private AssistantViewModel assistantViewModel;

    PlusNegativeListener(AssistantViewModel viewModel) {
        assistantViewModel = viewModel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        assistantViewModel.trackEvent(null, "popup_plus_negative");
        dialog.dismiss();
    }
}
