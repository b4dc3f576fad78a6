// Stand-in for MPAndroidChart (not served): the pie's one data set.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData() {
    }

    public PieData(PieDataSet set) {
        setDataSet(set);
    }

    public PieDataSet getDataSet() {
        return dataSets.isEmpty() ? null : dataSets.get(0);
    }

    public void setDataSet(PieDataSet set) {
        dataSets.clear();
        dataSets.add(set);
    }
}
