// Stand-in for Play services' fitness DataPoint: the values of a data type's fields over a time
// span.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType dataType;
    private final long startMillis;
    private final long endMillis;
    private final Object[] values;

    /** The values follow the order of the data type's fields. */
    public DataPoint(DataType dataType, long startMillis, long endMillis, Object... values) {
        this.dataType = dataType;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.values = values;
    }

    /** getDataType */
    public DataType b() {
        return dataType;
    }

    /** getStartTime */
    public long b(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    /** getEndTime */
    public long c(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** getValue */
    public Object a(Field field) {
        int index = dataType.b().indexOf(field);
        return index >= 0 && index < values.length ? values[index] : null;
    }
}
