/*
 * Formats axis values as hour strings through TimeFormat.formatHours with its flag set to false;
 * it keeps no state, so one instance can serve every chart.
 */
package com.galvivo.ui;

import com.galvivo.logging2.TimeFormat;

final class HourFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    HourFormatter() {
    }

    @Override
    public final String getFormattedValue(float value) {
        return TimeFormat.formatHours(value, false);
    }
}
