/*
 * Handles type 14 survey items one at a time. Its flag key 311 is also read by initItems when
 * deciding whether to enable the survey.
 */
package com.galvivo.assistant;

public final class SurveyHandler extends PreferenceItemHandler {
    public SurveyHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    protected final int getItemType() {
        return 14;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 311;
    }
}
