// Stand-in for MPAndroidChart (not served): the pie's data set; the selected slice moves out by the
// selection shift.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    /** Where the values are drawn (INSIDE_SLICE: inside the slices). */
    public enum ValuePosition {
        INSIDE_SLICE
    }

    private float selectionShift = 12f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setSliceSpace(float space) {
        keep("sliceSpace", space);
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public void setYValuePosition(ValuePosition position) {
        keep("yValuePosition", position);
    }

    public void b(boolean value) {
        keep("b(boolean)", value);
    }
}
