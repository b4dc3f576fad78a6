/*
 * Single-method callback interface that receives a selected CalendarEventInstance.
 */
package com.galvivo.adapters;

import com.galvivo.model.CalendarEventInstance;

public interface AssistantItemListener {
    void onEventSelected(CalendarEventInstance event);
}
