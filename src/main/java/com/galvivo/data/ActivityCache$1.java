/*
 * Orders Activity2 objects by normalizeName using String.compareTo, so ordering is case-sensitive
 * and a null name throws NullPointerException.
 */
package com.galvivo.data;

import com.galvivo.model.Activity2;

import java.util.Comparator;

final class ActivityCache$1 implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        Activity2 activity = (Activity2) first;
        Activity2 other = (Activity2) second;
        return activity.normalizeName.compareTo(other.normalizeName);
    }
}
