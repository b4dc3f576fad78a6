package com.galvivo.ui;

import android.support.design.b.a_2;
import com.galvivo.logging2.TimeFormat;

final class HourAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {
    HourAxisFormatter(ConcentrationActivity concentrationActivity) {}

    HourAxisFormatter(ConcentrationActivity concentrationActivity, byte b) {
        this(concentrationActivity);
    }

    @Override
    public final String getFormattedValue(float value) {
        // Value is a chart x position counting up to today at 30; for example 28.0 gives the label
        // for two days before a_2.today.
        return TimeFormat.formatDay(a_2.today.minusDays((int) (30.0f - value)).toDate());
    }
}
