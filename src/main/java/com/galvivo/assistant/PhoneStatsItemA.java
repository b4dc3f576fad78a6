/*
 * Handler for the single phone-stats card: it supplies the PHONE_STATS type, allows only one item
 * and gives setting key 192 to its PreferenceItemHandler base.
 */
package com.galvivo.assistant;

public final class PhoneStatsItemA extends PreferenceItemHandler {

    public PhoneStatsItemA(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_PHONE_STATS;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 192;
    }
}
