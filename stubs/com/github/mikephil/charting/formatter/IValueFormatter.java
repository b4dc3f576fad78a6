// Stand-in for MPAndroidChart (not served): IValueFormatter, the text drawn for an entry's value.
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value);
}
