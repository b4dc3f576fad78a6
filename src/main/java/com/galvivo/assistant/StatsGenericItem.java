/*
 * Handler for the single generic stats card, using setting key 194. addCard builds a StatsCard for
 * today with days set to 7 and forwards loadSync unchanged.
 */
package com.galvivo.assistant;

import com.galvivo.model.CalendarDate;

public final class StatsGenericItem extends PreferenceItemHandler {

    public StatsGenericItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    public final void addCard(boolean loadSync) {
        int days = 7;
        super.addItem(new StatsCard(viewModel, new CalendarDate(), days, loadSync));
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_STATS;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 194;
    }
}
