/*
 * Wraps a list of events and renders it as log lines.
 */
package com.galvivo.place.event;

import java.util.ArrayList;

public final class EventList
{
    public ArrayList<Event> events;

    public EventList()
    {
        this.events = new ArrayList<Event>(512);
    }

    public EventList(ArrayList<Event> events)
    {
        // Keeps the caller's list itself, so later changes the caller makes show up here; it must
        // not be null, because toLogLines calls isEmpty on it.
        this.events = events;
    }

    public ArrayList<String> toLogLines()
    {
        final ArrayList<String> list;
        // Output keeps the input order, one line per event; an empty input gives an empty list.
        if (events.isEmpty())
        {
            list = new ArrayList<String>(0);
        }
        else
        {
            list = new ArrayList<String>(events.size());
            for (Event event : events)
            {
                list.add(event.toLogLine());
            }
        }
        return list;
    }
}
