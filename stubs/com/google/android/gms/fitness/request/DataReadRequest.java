// Stand-in for Play services' DataReadRequest: a data type and a time range to read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

public final class DataReadRequest {
    public final DataType dataType;
    public final long startMillis;
    public final long endMillis;

    DataReadRequest(DataType dataType, long startMillis, long endMillis) {
        this.dataType = dataType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
