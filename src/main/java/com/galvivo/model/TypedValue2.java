/*
 * Carries an id, a group and one value whose kind valueType selects: 1 boolean, 2 int, 3 long, 4
 * String.
 */
package com.galvivo.model;

public final class TypedValue2 {
    public int id;
    public int group;

    public int valueType; // selects which value field is set

    // only the field matching valueType is set
    public boolean boolValue;
    public int intValue;
    public long longValue;
    public String stringValue;

    /**
     * Leaves valueType at 0, which selects no value field.
     */
    public TypedValue2(int id) {
        this.id = id;
    }

    public TypedValue2(int id, int group, int valueType, Boolean b, Integer i, Long l, String s) {
        this.id = id;
        this.group = group;
        this.valueType = valueType;

        // A null argument or an unknown valueType leaves the field at its default (false, 0, 0L or
        // null); unboxing happens only after the null check.
        if (valueType == 1) {
            if (b != null)
                boolValue = b;
        } else if (valueType == 2) {
            if (i != null)
                intValue = i;
        } else if (valueType == 3) {
            if (l != null)
                longValue = l;
        } else if (valueType == 4) {
            if (s != null)
                stringValue = s;
        }
    }
}
