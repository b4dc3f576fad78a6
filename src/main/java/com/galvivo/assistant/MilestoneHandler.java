/*
 * Declares type 4 milestone items, several of which may coexist, with the enabled flag under
 * preference key 193. The static onStartup and onSelected hooks that AssistantViewModel calls have
 * empty bodies.
 */
package com.galvivo.assistant;

public final class MilestoneHandler extends PreferenceItemHandler {
    public MilestoneHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    public static void onStartup() {
    }

    public static void onSelected() {
    }

    @Override
    protected final int getItemType() {
        return 4;
    }

    @Override
    protected final boolean allowsMultiple() {
        return true;
    }

    @Override
    protected final int getSettingKey() {
        return 193;
    }
}
