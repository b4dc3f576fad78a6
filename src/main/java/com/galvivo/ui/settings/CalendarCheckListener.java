/*
 * Handles a tick or untick on one calendar row. Ticking marks the calendar selected, allows it and
 * refreshes calendar data. Unticking stores the calendar's exportable rows on the fragment, then
 * either asks for confirmation through the removal dialog when rows exist or excludes the calendar
 * at once.
 */
package com.galvivo.ui.settings;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galvivo.data.DataCache;
import com.galvivo.location.CalendarStatus;
import com.galvivo.model.Tag2;
import com.galvivo.service2.TimeslotHistory;

final class CalendarCheckListener implements CompoundButton.OnCheckedChangeListener {

   private CalendarAdapter adapter;

   private Tag2 calendar;

   private CheckBox checkBox;

   CalendarCheckListener(CalendarAdapter adapter, Tag2 calendar, CheckBox checkbox) {
      this.adapter = adapter;
      this.calendar = calendar;
      this.checkBox = checkbox;
   }

   @Override
   public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
      calendar.selected = checked;
      String text = calendar.text;
      if (checked) {
         CalendarStatus.allowCalendar(text);
         CalendarStatus.refresh(TimeslotHistory.current, true, true, true, "settings add");
      } else {
         // Stored on the fragment before the dialog opens because showRemoveCalendarDialog reads
         // this list's size for the event count it shows.
         adapter.fragment.calendarEventIds = DataCache.getRowsForExport(text);
         if (!adapter.fragment.calendarEventIds.isEmpty()) {
            adapter.fragment.showRemoveCalendarDialog(text, checkBox);
         } else {
            CalendarStatus.excludeCalendar(calendar.text);
         }
      }
   }
}
