// Stand-in for MPAndroidChart (not served): ColorTemplate; a is a palette of plain colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    public static final int[] a = {
            Color.rgb(66, 133, 180), Color.rgb(230, 126, 34), Color.rgb(39, 174, 96),
            Color.rgb(192, 57, 43), Color.rgb(142, 68, 173)
    };
}
