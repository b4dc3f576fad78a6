package com.galvivo.model;

/** Two values, such as a range of days or a latitude and longitude. */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
