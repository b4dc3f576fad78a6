// Stand-in for MPAndroidChart (not served): what every chart component has, enabled and text
// colour. Setters whose meaning the callers do not show are kept under their letter and type.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentBase {

    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private final Map<String, Object> settings = new LinkedHashMap<>();

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The value last given to a setter kept by name, e.g. "f(float)". */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    protected void keep(String name, Object value) {
        settings.put(name, value);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
