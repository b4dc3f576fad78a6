/*
 * Axis formatter that returns the label at the x value's truncated index from a static list shared
 * by all instances.
 */
package com.galvivo.ui.customUI;

import com.github.mikephil.charting.charts.BarLineChartBase;

import java.util.ArrayList;

public class LabelAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
  private static boolean loaded = false;
  private static ArrayList<String> labels = new ArrayList<>();
  private static String TAG = "e";

  public LabelAxisFormatter(final BarLineChartBase<?> chart) {
  }

  @Override
  public final String getFormattedValue(float value) {
    try {
      return labels.get((int) value);
    } catch (IndexOutOfBoundsException e) {
      new StringBuilder("getFormattedValue: IndexOutOfBoundsException ").append(e.getMessage());
      // Any index outside the list, including a negative one, yields an empty label instead of an
      // exception.
      return "";
    }
  }
}
