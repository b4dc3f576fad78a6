// Stand-in for MPAndroidChart (not served): ILineDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
