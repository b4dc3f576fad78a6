// Stand-in for MPAndroidChart (not served): Legend under its obfuscated name, with its form,
// orientation, position, vertical alignment and the entries the app gives it.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.ComponentBase;

import java.util.ArrayList;
import java.util.List;

public class e extends ComponentBase {

    private final List<l> entries = new ArrayList<>();
    private g form;
    private i orientation;
    private j position;
    private k verticalAlignment;

    public List<l> getEntries() {
        return entries;
    }

    public g getForm() {
        return form;
    }

    public i getOrientation() {
        return orientation;
    }

    public j getPosition() {
        return position;
    }

    public k getVerticalAlignment() {
        return verticalAlignment;
    }

    /** setCustom */
    public void b(List<l> custom) {
        entries.clear();
        entries.addAll(custom);
    }

    /** setForm */
    public void e(g form) {
        this.form = form;
    }

    /** setOrientation */
    public void c(i orientation) {
        this.orientation = orientation;
    }

    /** setPosition */
    public void a(j position) {
        this.position = position;
    }

    /** setVerticalAlignment */
    public void b(k alignment) {
        verticalAlignment = alignment;
    }

    public void a(boolean value) {
        keep("a(boolean)", value);
    }
}
