/*
 * Start and end pair with a key, printed as key, start and end separated by colons.
 */
package com.galvivo.model;

public final class TimeSpan {

    public long end      = 0;
    public long key;
    public long start    = 0;

    public TimeSpan() {
    }

    public TimeSpan(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public String toString() {
        return key + " : " + start + " : " + end;
    }
}
