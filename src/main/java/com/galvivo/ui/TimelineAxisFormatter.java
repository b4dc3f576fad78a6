/*
 * Supplies chart axis labels: each CalendarDate is formatted once up front in list order, and an
 * axis value selects its label by index.
 */
package com.galvivo.ui;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;

final class TimelineAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
  private List<String> labels = new ArrayList();
  
  public TimelineAxisFormatter(TimeAwarenessActivity activity, List<CalendarDate> dates) {
    for (CalendarDate date : dates)
      labels.add(TimeFormat.formatDate(date.toDate())); 
  }
  
  @Override
  public final String getFormattedValue(float value) {
    // The float is truncated, so 2.7 reads label 2.
    return (String) labels.get((int) value);
  }
}
