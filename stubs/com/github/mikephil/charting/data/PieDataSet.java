// Stand-in for MPAndroidChart (not served): the pie's data set, with slice space, selection shift
// and value position.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;
    private float selectionShift = 12f;
    private t valuePosition = t.a;
    private boolean flagB;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public t getYValuePosition() {
        return valuePosition;
    }

    /** The boolean given to b(..). */
    public boolean getB() {
        return flagB;
    }

    /** setSliceSpace */
    public void c(float space) {
        sliceSpace = space;
    }

    /** setSelectionShift */
    public void d(float shift) {
        selectionShift = shift;
    }

    /** setYValuePosition */
    public void a(t position) {
        valuePosition = position;
    }

    public void b(boolean value) {
        flagB = value;
    }
}
