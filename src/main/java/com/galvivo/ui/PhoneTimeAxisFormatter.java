/*
 * Labels chart bars with dates: the axis value is truncated to a bar index and looked up in the
 * activity's barIndexToDay map, whose day number builds a CalendarDate for TimeFormat.formatDay.
 */
package com.galvivo.ui;

import com.galvivo.model.CalendarDate;
import com.galvivo.logging2.TimeFormat;

final class PhoneTimeAxisFormatter
  implements com.github.mikephil.charting.formatter.IAxisValueFormatter
{
  private PhoneTimeActivity activity;
  
  PhoneTimeAxisFormatter(PhoneTimeActivity paramPhoneTimeActivity)
  {
    activity = paramPhoneTimeActivity;
  }
  
  @Override
  public final String getFormattedValue(float paramFloat)
  {
    // Truncation goes toward zero: 2.7 becomes 2 and -0.5 becomes 0; an index absent from the map
    // gets an empty label.
    int i = (int)paramFloat;
    if (activity.barIndexToDay.containsKey(i)) {
      return TimeFormat.formatDay(new CalendarDate(((Integer)activity.barIndexToDay.get(i)).intValue()).toDate());
    }
    return "";
  }
}
