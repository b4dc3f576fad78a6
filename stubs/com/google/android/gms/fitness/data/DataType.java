// Stand-in for Play services' fitness DataType: a named kind of data with its fields.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    /** TYPE_LOCATION_SAMPLE */
    public static final DataType a = new DataType("com.google.location.sample",
            new Field("latitude"), new Field("longitude"), new Field("accuracy"), new Field("altitude"));

    private final String name;
    private final List<Field> fields;

    DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Arrays.asList(fields);
    }

    /** getName */
    public String a() {
        return name;
    }

    /** getFields */
    public List<Field> b() {
        return fields;
    }
}
