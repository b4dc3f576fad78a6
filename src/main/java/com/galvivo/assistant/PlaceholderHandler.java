/*
 * Handles type 13 items one at a time. setEnabled is a no-op, so adding or removing changes only
 * the started flag.
 */
package com.galvivo.assistant;

public final class PlaceholderHandler extends AssistantItemHandler {
    public PlaceholderHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    protected final int getItemType() {
        return 13;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }
}
