/*
 * Handles the type 15 balance popup item one at a time, with its enabled flag kept under
 * preference key 310.
 */
package com.galvivo.assistant;

public final class PlusPopupHandler extends PreferenceItemHandler {
    public PlusPopupHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    protected final int getItemType() {
        return 15;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 310;
    }
}
