/*
 * Base click listener for the assistant fragment's floating menu. Each click marks the tutorial as
 * shown and closes the menu before the subclass's performAction runs.
 */
package com.galvivo.ui;

import android.view.View;

abstract class AssistantMenuListener implements View.OnClickListener {
    private AssistantFragment assistantFragment;

    AssistantMenuListener(AssistantFragment fragment) {
        assistantFragment = fragment;
    }

    AssistantMenuListener(AssistantFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public void onClick(View view) {
        assistantFragment.tutorialShown = true;
        assistantFragment.assistantFloatingMenu.close(false);
        performAction();
    }

    /**
     * Runs after the menu has already been closed.
     */
    protected abstract void performAction();
}
