// Stand-in for Play services' DataReadResult: the data points of the requested type and range.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.z;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadResult implements z {
    private final DataReadRequest request;
    private final List<DataPoint> points;

    public DataReadResult(DataReadRequest request, List<DataPoint> points) {
        this.request = request;
        this.points = points;
    }

    @Override
    public Status u_() {
        return Status.SUCCESS;
    }

    /** getDataSet */
    public DataSet a(DataType dataType) {
        List<DataPoint> found = new ArrayList<>();
        for (DataPoint point : points) {
            if (point.b() == dataType && point.b(TimeUnit.MILLISECONDS) >= request.startMillis
                    && point.c(TimeUnit.MILLISECONDS) <= request.endMillis) {
                found.add(point);
            }
        }
        return new DataSet(dataType, found);
    }
}
