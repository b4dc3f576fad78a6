// Stand-in for Play services' fitness DataSet: the data points of one data type.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataSet {
    private final DataType dataType;
    private final List<DataPoint> dataPoints;

    public DataSet(DataType dataType, List<DataPoint> dataPoints) {
        this.dataType = dataType;
        this.dataPoints = dataPoints;
    }

    /** getDataType */
    public DataType b() {
        return dataType;
    }

    /** getDataPoints */
    public List<DataPoint> c() {
        return dataPoints;
    }
}
