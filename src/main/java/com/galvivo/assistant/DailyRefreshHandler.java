/*
 * Adds the type 5 daily refresh card for a range from today to today, keeping its enabled flag
 * under preference key 191. Because allowsMultiple is false, addItem ignores a second card until
 * the first is removed.
 */
package com.galvivo.assistant;

import com.galvivo.model.CalendarDate;

public final class DailyRefreshHandler extends PreferenceItemHandler {
    public DailyRefreshHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        super(viewModel, settings);
    }

    /**
     * Creates a new item and enables status.
     */
    public final void addRefreshItem(boolean manual) {
        // The same date object is passed as both the start and the end of the card.
        CalendarDate today = new CalendarDate();
        MovementMapCard item = new MovementMapCard(viewModel, today, today, manual);
        addItem(item);
    }

    @Override
    protected final int getItemType() {
        return 5;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 191;
    }
}
