/*
 * Marks an APP_SCREEN event; its text stays the creation timestamp.
 */
package com.galvivo.place.event;

public final class AppScreenEvent extends Event
{
    public AppScreenEvent()
    {
        super();

        this.type = APP_SCREEN ;
    }
}
