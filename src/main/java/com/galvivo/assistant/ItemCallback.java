package com.galvivo.assistant;

import com.galvivo.model.CalendarDate;

interface ItemCallback {
    /**
     * Called when the date shown by an item changes.
     */
    void onDataChanged(CalendarDate d);
}
