// Stand-in for MPAndroidChart (not served): ChartTouchListener. A tap selects the entry under it;
// a second tap on the last selected entry clears the selection.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.Chart;

public class ChartTouchListener {

    private final Chart<?> chart;
    private com.github.mikephil.charting.highlight.Highlight lastHighlighted;

    public ChartTouchListener(Chart<?> chart) {
        this.chart = chart;
    }

    public void setLastHighlighted(com.github.mikephil.charting.highlight.Highlight highlight) {
        lastHighlighted = highlight;
    }

    public void tapped(com.github.mikephil.charting.highlight.Highlight highlight) {
        if (highlight == null || highlight.equals(lastHighlighted)) {
            chart.highlightValue(null, true);
            lastHighlighted = null;
        } else {
            chart.highlightValue(highlight, true);
            lastHighlighted = highlight;
        }
    }
}
