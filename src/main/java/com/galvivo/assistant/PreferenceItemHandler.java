/*
 * Persists a handler's enabled state as a boolean preference under the key its subclass supplies.
 * AssistantItemHandler's addItem and removeItem write it, and isEnabled reads it back across
 * restarts.
 */
package com.galvivo.assistant;

import com.galvivo.data.AppPreferences;

/**
 * Item handler whose enabled state is stored as a boolean preference.
 */
public abstract class PreferenceItemHandler extends AssistantItemHandler {
    public PreferenceItemHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppPreferences.setBoolean(getSettingKey(), enabled);
    }

    public final boolean isEnabled() {
        return AppPreferences.getBoolean(getSettingKey());
    }

    protected abstract int getSettingKey();
}
