/*
 * Handles type 18 tip items one at a time, storing the enabled flag under preference key 303.
 */
package com.galvivo.assistant;

public final class TipHandler extends PreferenceItemHandler {
    public TipHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    protected final int getItemType() {
        return 18;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 303;
    }
}
