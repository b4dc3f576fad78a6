// Stand-in for Play services' DataReadRequest.Builder (obfuscated fitness.request.a).
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class a_2 {
    private DataType dataType;
    private long startMillis;
    private long endMillis;

    /** read */
    public a_2 a(DataType dataType) {
        this.dataType = dataType;
        return this;
    }

    /** setTimeRange */
    public a_2 a(long start, long end, TimeUnit unit) {
        startMillis = unit.toMillis(start);
        endMillis = unit.toMillis(end);
        return this;
    }

    /** build */
    public DataReadRequest a() {
        return new DataReadRequest(dataType, startMillis, endMillis);
    }
}
