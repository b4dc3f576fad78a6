// Stand-in for MPAndroidChart (not served): PieDataSet under its obfuscated name.
package com.github.mikephil.charting.data;

import java.util.List;

public class s extends PieDataSet {

    public s(List<PieEntry> entries, String label) {
        super(entries, label);
    }
}
