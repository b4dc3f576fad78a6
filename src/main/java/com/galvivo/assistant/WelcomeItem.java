/*
 * Handler for the single welcome card, using setting key 216; removing it tells the view model
 * that the welcome is finished.
 */
package com.galvivo.assistant;

public final class WelcomeItem extends PreferenceItemHandler {

    public WelcomeItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    public final void removeAllOfType() {
        // Removes only the first welcome item found, calls onWelcomeDone and stops; if there is no
        // welcome item, onWelcomeDone is not called.
        for (AssistantItem item : viewModel.getItems()) {
            if (getItemType() == item.getType()) {
                removeItem(item);
                viewModel.onWelcomeDone();
                return;
            }
        }
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_WELCOME;
    }

    @Override
    protected final int getSettingKey() {
        return 216;
    }
}
