/*
 * Turns each left-axis value of the sleep chart into text via TimeFormat.formatHours, passing
 * false as its second argument.
 */
package com.galvivo.adapters;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.galvivo.logging2.TimeFormat;

final class TimeAxisFormatter implements IAxisValueFormatter {
    @Override
    public final String getFormattedValue(float value) {
        return TimeFormat.formatHours(value, false);
    }
}
