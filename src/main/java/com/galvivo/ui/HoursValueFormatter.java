/*
 * Formats a chart value in milliseconds as hours with one decimal and digit grouping in the
 * default locale, for example 5400000 as 1.5h, and shows exactly 0 as plain 0.
 */
package com.galvivo.ui;

import java.text.DecimalFormat;

final class HoursValueFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    private DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.0");

    HoursValueFormatter(ConcentrationActivity concentrationActivity, byte b) {
        this(concentrationActivity);
    }

    HoursValueFormatter(ConcentrationActivity concentrationActivity) {}

    @Override
    public final String getFormattedValue(float value) {
        if (value != 0.0f) {
            return this.decimalFormat.format(value / 3600000.0f) + "h";
        }
        return "0";
    }
}
