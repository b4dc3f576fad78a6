/*
 * Handler for the work-rhythm card that allows one item of its type and ignores setEnabled, never
 * calling the base version.
 */
package com.galvivo.assistant;

public final class WorkRhythmItem extends AssistantItemHandler {

    public WorkRhythmItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    @Override
    public final void setEnabled(boolean enable) {
        // always enabled
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_WORK_RHYTHM;
    }
}
