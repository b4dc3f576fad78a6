package com.galvivo.assistant;

import com.galvivo.data.Quotes;
import com.galvivo.model.Quote;

/**
 * Card showing the quote of the day, fetched each time getTimeline is called. Refreshing it does
 * nothing.
 */
public final class TimelineCard extends AssistantItem {

    public static Quote getTimeline() {
        return Quotes.getQuoteOfDay();
    }

    @Override
    public final int getType() {
        return 0x11;
    }

    @Override
    public final double getWeight() {
        // A weight of 0.85 puts this card above TrendCard, whose weight is at most 0.8.
        return 0.8500000000000001D;
    }

    @Override
    final Runnable createRefreshTask() {
        return new Runnable() {
              public final void run() {
              }
          };
    }
}
