// Stand-in for MPAndroidChart (not served): XAxis, with its position.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels go (BOTTOM: below the chart). */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position;

    /** The position set, or null: the labels then go above the chart. */
    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void b(boolean value) {
        keep("b(boolean)", value);
    }

    public void c(boolean value) {
        keep("c(boolean)", value);
    }

    public void f(float value) {
        keep("f(float)", value);
    }

    public void a(int value) {
        keep("a(int)", value);
    }
}
