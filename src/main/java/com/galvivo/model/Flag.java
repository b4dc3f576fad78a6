/*
 * Mutable on/off holder that starts disabled and is changed through its field.
 */
package com.galvivo.model;

public final class Flag {

    public boolean enabled = false;

    public Flag() {
    }
}
