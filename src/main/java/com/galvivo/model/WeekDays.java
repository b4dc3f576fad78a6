/*
 * Collects week days as single-bit flags and combines them into a bitmask.
 */
package com.galvivo.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Set of week days stored as bit flags.
 */
public final class WeekDays {

    /**
     * The seven powers of two from 1 to 64, one bit per day.
     */
    private static final List<Integer> VALID_DAYS = Arrays.asList(new Integer[]{2, 4, 8, 16, 32, 64, 1});

    private final List<Integer> days = new ArrayList<>();

    /**
     * Rejects any value that is not one of the seven bits. Duplicates are kept, and the method
     * returns this so calls can be chained.
     */
    public final WeekDays addDay(int day) {
        if (!VALID_DAYS.contains(day)) {
            throw new RuntimeException("Day is not in the list of valid days : " + day);
        }
        days.add(day);
        return this;
    }

    public final int getMask() {
        int result = 0;
        for (final Integer day : days) {
            result = result | day;
        }
        // OR-ing ignores duplicates. An empty set yields 127, which is all seven bits set (1 + 2 +
        // ... + 64).
        return result == 0? 127 : result;
    }

    public final void removeDay(int day) {
        for (final Iterator<Integer> iter = days.iterator(); iter.hasNext(); ) {
            // The Integer is unboxed for the comparison. Only the first match is removed, so after
            // a duplicate add the bit stays in the mask.
            if (iter.next() == day) {
                iter.remove();
                break;
            }
        }
    }
}
