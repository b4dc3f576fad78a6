/*
 * Records a START_SLEEP event with referenceTime set to the given timestamp and both correction
 * bounds left at 0.
 */
package com.galvivo.place.event;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.PlaceStore;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.service2.TimeslotHistory;

public final class CorrectingSleepEvent extends Event
{
    public CorrectingSleepEvent(long timeStamp, long start, long end)
    {
        super();
        this.type = START_SLEEP;
        this.referenceTime = timeStamp;
        this.correctionStart = 0;
        this.correctionEnd = 0;
        // Builds a multi-line summary: the target time, the current place name, then four stored
        // timestamps read from AppPreferences by numeric key. It dereferences
        // TimeslotHistory.current, so that must be set when this runs.
        this.text = "\nCorrecting until " + TimeFormat.dateFormat.format(timeStamp) + " in " + PlaceStore.getPlaceName(TimeslotHistory.current.appId) +
                "\nlast move stop\t" + TimeFormat.dateFormat.format(AppPreferences.getLong(117)) +
                "\nlast light off\t" + TimeFormat.dateFormat.format(AppPreferences.getLong(118)) +
                "\nlast device off\t" + TimeFormat.dateFormat.format(AppPreferences.getLong(121)) +
                "\nlast phone\t" + TimeFormat.dateFormat.format(AppPreferences.getLong(119));

    }

    public long correctionStart;
    public long correctionEnd;
}
