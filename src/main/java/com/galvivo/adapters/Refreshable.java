/*
 * Declares a single no-argument refresh() method for implementers to define.
 */
package com.galvivo.adapters;

public interface Refreshable {
    void refresh();
}
