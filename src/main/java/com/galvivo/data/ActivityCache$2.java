/*
 * Sorts Activity2 objects ascending by normalizeName with String.compareTo; arguments of any other
 * type fail with ClassCastException from the casts.
 */
package com.galvivo.data;

import com.galvivo.model.Activity2;

import java.util.Comparator;

final class ActivityCache$2 implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        Activity2 activity = (Activity2) first;
        Activity2 other = (Activity2) second;
        return activity.normalizeName.compareTo(other.normalizeName);
    }
}
