// Stand-in for MPAndroidChart (not served): BarData under its obfuscated name.
package com.github.mikephil.charting.data;

import java.util.List;

public class a_2 extends BarData {

    public a_2(com.github.mikephil.charting.f.b.a_2... sets) {
        super(sets);
    }

    public a_2(List<? extends com.github.mikephil.charting.f.b.a_2> sets) {
        super(sets);
    }
}
