// Stand-in for MPAndroidChart (not served): LineData.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

    @SuppressWarnings("unchecked")
    public LineData(List<? extends com.github.mikephil.charting.interfaces.datasets.ILineDataSet> sets) {
        super((List<LineDataSet>) (List<?>) sets);
    }
}
