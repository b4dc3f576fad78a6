package com.galvivo.assistant;

import com.galvivo.data.Tips;
import com.galvivo.model.NamedValue;

/**
 * Assistant card that shows one tip, picked at random when the card is created; refreshing it does
 * nothing.
 */
public final class ConfigCard extends AssistantItem {

    private NamedValue settings;

    public ConfigCard() {
        // The tip is chosen once, so it stays the same for the whole life of the card.
        this.settings = Tips.getRandomTip();
    }

    @Override
    public final double getWeight() {
        return 0.5D;
    }

    @Override
    public final int getType() {
        return 0x12;
    }

    public final NamedValue getSettings() {
        return settings;
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
          public final void run() {
          }
        };
    }
}
