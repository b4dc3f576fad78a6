// Stand-in for MPAndroidChart (not served): OnChartValueSelectedListener.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    /** onValueSelected */
    void a(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight);

    /** onNothingSelected */
    void a();
}
