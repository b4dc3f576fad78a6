/*
 * Orders Contact objects by name using String.compareTo, which is case-sensitive and throws on a
 * null name.
 */
package com.galvivo.data;

import com.galvivo.model.Contact;

import java.util.Comparator;

final class NameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ((Contact) o1).name.compareTo(((Contact) o2).name);
    }
}
