// Stand-in for MPAndroidChart (not served): IAxisValueFormatter, the label for an axis value.
package com.github.mikephil.charting.formatter;

public interface IAxisValueFormatter {
    String getFormattedValue(float value);
}
