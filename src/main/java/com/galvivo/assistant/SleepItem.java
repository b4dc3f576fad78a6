/*
 * Handler for the single sleep card, which addCard builds for today with the value 7. It ignores
 * setEnabled, so enabling or disabling it changes nothing.
 */
package com.galvivo.assistant;

import com.galvivo.model.CalendarDate;

public final class SleepItem extends AssistantItemHandler {

    public SleepItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    public final void addCard(boolean loadSync) {
        CalendarDate day = new CalendarDate();
        super.addItem(new SleepCard(viewModel, day, 7, loadSync));
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_SLEEP;
    }

    /**
     * Ignores the flag and never calls the base setEnabled.
     */
    @Override
    public final void setEnabled(boolean enable) {
        // always enabled
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }
}
