/*
 * Chart axis formatter that maps an x value to the label of the DayRange at that index, with the
 * labels copied once when built.
 */
package com.galvivo.ui.customUI;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.galvivo.model.DayRange;

import java.util.ArrayList;

public class EntryAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
  private int maxIndex;
  private ArrayList<String> labels;

  static {
    EntryAxisFormatter.class.getSimpleName();
  }

  public EntryAxisFormatter(final BarLineChartBase<?> chart, final ArrayList<DayRange> values) {
    final ArrayList<String> tmp = new ArrayList<>();
    for (final DayRange value : values) tmp.add(value.getLabel());
    labels = tmp;
    maxIndex = values.size() - 1;
  }

  @Override
  public final String getFormattedValue(float value) {
    final int i = (int) value;
    // The cast truncates toward zero, so 2.7 shows label 2 and -0.5 shows label 0; past the end it
    // shows nothing, as it does for every value when the list is empty.
    return i > maxIndex || i < 0 ? "" : labels.get(i);
  }
}
