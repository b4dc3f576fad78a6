package com.galvivo.model;

import java.util.Comparator;

/**
 * Comparator that helps to sort list of tags
 */
public final class TagComparator implements Comparator {

    @Override
    public int compare(Object x, Object y) {
        final Tag2 tag1 = (Tag2) x;
        final Tag2 tag2 = (Tag2) y;
        return tag1.text.toLowerCase().compareTo(tag2.text.toLowerCase());
    }
}
