/*
 * Records an ENTER_ACTIVITY_GUESSED event whose time is kept both as text and in timestamp3.
 */
package com.galvivo.place.event;

public final class EnterActivityGuessedEvent extends Event
{
    public EnterActivityGuessedEvent(long activityTime)
    {
        super();

        this.type = ENTER_ACTIVITY_GUESSED;
        this.text = Long.toString(activityTime);
        this.timestamp3 = activityTime;
    }

    public long timestamp3;
}
