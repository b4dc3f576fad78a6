package com.galvivo.adapters;

import com.galvivo.ActivityRegistry;
import com.galvivo.display.TimeslotEditor2;
import com.galvivo.model.TimeSlot;

/**
 * Registers itself as the single current tracker adapter while open.
 */
public class TrackerAdapter extends TimeslotEditor2 {
    public TrackerAdapter(final TimeSlot timeSlot, boolean isCompact) {
        super(timeSlot, isCompact);
        ActivityRegistry.adapter = this;
    }

    @Override
    public void close() {
        // Cleared before the parent closes so the registry never refers to a closed adapter.
        ActivityRegistry.adapter = null;
        super.close();
    }
}
