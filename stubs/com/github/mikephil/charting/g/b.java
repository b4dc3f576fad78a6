// Stand-in for MPAndroidChart (not served): ChartTouchListener under its obfuscated name. A tap
// selects the entry under it; a second tap on the last selected entry clears the selection.
package com.github.mikephil.charting.g;

import com.github.mikephil.charting.charts.Chart;

public class b {

    private final Chart<?> chart;
    private com.github.mikephil.charting.e.d lastHighlighted;

    public b(Chart<?> chart) {
        this.chart = chart;
    }

    /** setLastHighlighted */
    public void a(com.github.mikephil.charting.e.d highlight) {
        lastHighlighted = highlight;
    }

    public void tapped(com.github.mikephil.charting.e.d highlight) {
        if (highlight == null || highlight.equals(lastHighlighted)) {
            chart.highlightValue(null, true);
            lastHighlighted = null;
        } else {
            chart.highlightValue(highlight, true);
            lastHighlighted = highlight;
        }
    }
}
