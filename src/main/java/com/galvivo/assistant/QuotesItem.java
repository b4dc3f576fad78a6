/*
 * Handler for the quotes card that allows only one item of its type and gives its
 * PreferenceItemHandler base setting key 299.
 */
package com.galvivo.assistant;

public final class QuotesItem extends PreferenceItemHandler {

    public QuotesItem(AssistantViewModel assistantViewModel, AssistantSettings assistantSettings) {
        super(assistantViewModel, assistantSettings);
    }

    @Override
    protected final int getItemType() {
        return AssistantItem.TYPE_QUOTES;
    }

    @Override
    protected final boolean allowsMultiple() {
        return false;
    }

    @Override
    protected final int getSettingKey() {
        return 299;
    }
}
