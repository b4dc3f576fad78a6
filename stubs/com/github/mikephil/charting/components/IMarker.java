// Stand-in for MPAndroidChart (not served): IMarker.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;

public interface IMarker {
    void refreshContent(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight);
}
