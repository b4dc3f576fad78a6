/*
 * Handles type 9 daily summary items one at a time, with the enabled state stored under preference
 * key 190 through PreferenceItemHandler.
 */
package com.galvivo.assistant;

public final class DailySummaryHandler extends PreferenceItemHandler {
    public DailySummaryHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    protected final int getItemType() {
        return 9;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 190;
    }
}
