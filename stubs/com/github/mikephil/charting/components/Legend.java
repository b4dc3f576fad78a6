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

    public void setCustom(List<LegendEntry> custom) {
        entries.clear();
        entries.addAll(custom);
    }

    public void setForm(LegendForm form) {
        keep("form", form);
    }

    public void setOrientation(LegendOrientation orientation) {
        keep("orientation", orientation);
    }

    public void setPosition(LegendPosition position) {
        keep("position", position);
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        keep("verticalAlignment", alignment);
    }

    public void a(boolean value) {
        keep("a(boolean)", value);
    }
}
