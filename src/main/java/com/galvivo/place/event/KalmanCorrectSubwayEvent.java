/*
 * Records a KALMAN_CORRECT_SUBWAY event. The parameter named type is passed to
 * TimeSlot.moveTypeKey for the text, while the event type is set to the constant.
 */
package com.galvivo.place.event;

import com.galvivo.model.TimeSlot;

public final class KalmanCorrectSubwayEvent extends Event
{
    public KalmanCorrectSubwayEvent(int type, long gmtOffset30min)
    {
        super();
        this.type = KALMAN_CORRECT_SUBWAY;
        this.text = TimeSlot.moveTypeKey(type);

    }

}
