// Stand-in for Play services' fitness Field: a named value of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
    private final String name;

    Field(String name) {
        this.name = name;
    }

    /** getName */
    public String a() {
        return name;
    }
}
