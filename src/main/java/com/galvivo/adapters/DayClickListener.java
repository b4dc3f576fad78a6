/*
 * Callback that receives the date of a tapped calendar cell or slot.
 */
package com.galvivo.adapters;

import com.galvivo.model.CalendarDate;

public interface DayClickListener {
    void onDayClick(CalendarDate day);
}
