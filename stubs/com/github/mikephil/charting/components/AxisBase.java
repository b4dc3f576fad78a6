// Stand-in for MPAndroidChart (not served): what both axes have: value formatter, granularity,
// label count, minimum and limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class AxisBase extends ComponentBase {

    private com.github.mikephil.charting.formatter.IAxisValueFormatter valueFormatter;
    private float granularity = 1f;
    private int labelCount = 6;
    private Float axisMinimum;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public com.github.mikephil.charting.formatter.IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The label drawn for a value: the formatter's text, or the number itself. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) return valueFormatter.getFormattedValue(value);
        return com.github.mikephil.charting.utils.Utils.formatNumber(value, value == (long) value ? 0 : 1, true);
    }

    public float getGranularity() {
        return granularity;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The minimum set, or null. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    public void setValueFormatter(com.github.mikephil.charting.formatter.IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setDrawGridLines(boolean enabled) {
        keep("drawGridLines", enabled);
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void d(boolean value) {
        keep("d(boolean)", value);
    }

    public void f(boolean value) {
        keep("f(boolean)", value);
    }
}
