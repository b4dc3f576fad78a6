/*
 * Reports the popup_plus_dismissed event through AssistantViewModel.trackEvent, with a null first
 * argument, each time the dialog it is attached to is dismissed.
 */
package com.galvivo.ui;

import android.content.DialogInterface;

import com.galvivo.assistant.AssistantViewModel;

final class PlusDismissListener implements DialogInterface.OnDismissListener {
    private AssistantViewModel assistantViewModel;

    PlusDismissListener(AssistantViewModel viewModel) {
        assistantViewModel = viewModel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        assistantViewModel.trackEvent(null, "popup_plus_dismissed");
    }
}
