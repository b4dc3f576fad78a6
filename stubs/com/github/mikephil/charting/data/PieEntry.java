// Stand-in for MPAndroidChart (not served): a pie slice's entry, its value with an optional label,
// icon and data object.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    private final String label;
    private final Drawable icon;

    public PieEntry(float value) {
        this(value, null, null, null);
    }

    public PieEntry(float value, Object data) {
        this(value, null, null, data);
    }

    public PieEntry(float value, String label, Object data) {
        this(value, label, null, data);
    }

    public PieEntry(float value, Drawable icon, Object data) {
        this(value, null, icon, data);
    }

    private PieEntry(float value, String label, Drawable icon, Object data) {
        super(0f, value, data);
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getValue() {
        return getY();
    }
}
