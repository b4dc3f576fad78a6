// Stand-in for MPAndroidChart (not served): OnChartValueSelectedListener.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight);

    void onNothingSelected();
}
