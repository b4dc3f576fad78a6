// Stand-in for MPAndroidChart (not served): Description under its obfuscated name.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.Description;

public class c_2 extends Description {

    /** setText */
    public void a(String text) {
        setText(text);
    }
}
