/*
 * Records an ACTION_USER_PRESENT event with the screen-on time kept in timestamp2; its text
 * remains the creation time.
 */
package com.galvivo.place.event;

public final class UserPresentEvent extends Event
{
    public UserPresentEvent(long screenOn)
    {
        super();

        this.type = ACTION_USER_PRESENT;
        this.timestamp2 = screenOn;
    }

    public long timestamp2;
}
