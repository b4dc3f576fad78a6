package com.galvivo.adapters;

import com.galvivo.ActivityRegistry;
import com.galvivo.display.TimeslotEditor2;
import com.galvivo.model.Contact;
import com.galvivo.model.Place;
import com.galvivo.model.TimeSlot;

/**
 * Registers itself as the single current tracker adapter while open.
 */
public class TrackerAdapter extends TimeslotEditor2 {
    public TrackerAdapter(final TimeSlot timeSlot, boolean isCompact) {
        super(timeSlot, isCompact);
        ActivityRegistry.adapter = this;
    }

    /**
     * A place edited, picked or deleted on another screen replaces the edited slot's place.
     */
    public boolean onPlaceChanged(Place place) {
        return setPlace(place);
    }

    /**
     * A room saved, renamed or merged on another screen replaces the edited slot's room.
     */
    public boolean onRoomSaved(Contact room, boolean byUser) {
        return setRoom(room, byUser);
    }

    @Override
    public void close() {
        // Cleared before the parent closes so the registry never refers to a closed adapter.
        ActivityRegistry.adapter = null;
        super.close();
    }
}
