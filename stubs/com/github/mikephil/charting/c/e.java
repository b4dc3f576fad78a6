// Stand-in for MPAndroidChart (not served): Legend under its obfuscated name: the entries the app
// gives it are drawn; form, orientation, position and vertical alignment are kept.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.ComponentBase;

import java.util.ArrayList;
import java.util.List;

public class e extends ComponentBase {

    private final List<l> entries = new ArrayList<>();

    public List<l> getEntries() {
        return entries;
    }

    /** setCustom */
    public void b(List<l> custom) {
        entries.clear();
        entries.addAll(custom);
    }

    /** setForm */
    public void e(g form) {
        keep("form", form);
    }

    /** setOrientation */
    public void c(i orientation) {
        keep("orientation", orientation);
    }

    /** setPosition */
    public void a(j position) {
        keep("position", position);
    }

    /** setVerticalAlignment */
    public void b(k alignment) {
        keep("verticalAlignment", alignment);
    }

    public void a(boolean value) {
        keep("a(boolean)", value);
    }
}
