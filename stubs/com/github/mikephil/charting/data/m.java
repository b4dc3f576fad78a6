// Stand-in for MPAndroidChart (not served): LineData under its obfuscated name.
package com.github.mikephil.charting.data;

import java.util.List;

public class m extends i<n> {

    @SuppressWarnings("unchecked")
    public m(List<? extends com.github.mikephil.charting.f.b.e> sets) {
        super((List<n>) (List<?>) sets);
    }
}
