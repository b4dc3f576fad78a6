// Stand-in for Play services' Fitness (obfuscated fitness.b): the history holds no data until a
// test pushes data points in with pushDataPoint.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.r;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    /** HISTORY_API */
    public static final Api<Void> a = new Api<>("Fitness.HISTORY_API");
    /** HistoryApi */
    public static final HistoryApi b = new HistoryApi();

    static final List<DataPoint> history = new ArrayList<>();

    /** Test hook: the point is part of the history from now on. */
    public static void pushDataPoint(DataPoint point) {
        history.add(point);
    }

    public static final class HistoryApi {
        /** readData */
        public PendingResult<DataReadResult> a(r client, DataReadRequest request) {
            return new PendingResult<>(new DataReadResult(request, history));
        }
    }
}
