// Stand-in for MPAndroidChart (not served): IBarDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
