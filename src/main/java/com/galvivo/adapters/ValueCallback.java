/*
 * Declares a single callback that is handed a boolean through onChanged().
 */
package com.galvivo.adapters;

public interface ValueCallback {
    void onChanged(boolean value);
}
