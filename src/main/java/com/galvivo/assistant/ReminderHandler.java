/*
 * Handles type 3 reminder items one at a time, with the enabled flag under preference key 293 that
 * initItems turns on at first run.
 */
package com.galvivo.assistant;

public final class ReminderHandler extends PreferenceItemHandler {
    public ReminderHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    protected final int getItemType() {
        return 3;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 293;
    }
}
