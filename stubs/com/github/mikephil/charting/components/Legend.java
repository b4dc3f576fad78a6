// Stand-in for MPAndroidChart (not served): Legend: the entries the app gives it are drawn;
// form, orientation, position and vertical alignment are kept.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    /** The form of a legend entry (CIRCLE: a circle, LINE: a line). */
    public enum LegendForm {
        CIRCLE, LINE
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    /** LEFT_OF_CHART_INSIDE: left of the chart, inside it. */
    public enum LegendPosition {
        LEFT_OF_CHART_INSIDE
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    private final List<LegendEntry> entries = new ArrayList<>();

    public List<LegendEntry> getEntries() {
        return entries;
    }

    /** setCustom */
    public void b(List<LegendEntry> custom) {
        entries.clear();
        entries.addAll(custom);
    }

    /** setForm */
    public void e(LegendForm form) {
        keep("form", form);
    }

    /** setOrientation */
    public void c(LegendOrientation orientation) {
        keep("orientation", orientation);
    }

    /** setPosition */
    public void a(LegendPosition position) {
        keep("position", position);
    }

    /** setVerticalAlignment */
    public void b(LegendVerticalAlignment alignment) {
        keep("verticalAlignment", alignment);
    }

    public void a(boolean value) {
        keep("a(boolean)", value);
    }
}
