/*
 * Callback taking a Category, a boolean state and a boxed, possibly null, Boolean.
 */
package com.galvivo.adapters;

import com.galvivo.model.Category;

public interface StateChangeListener {
    void onStateChanged(Category category, final boolean state, Boolean multiple);
}
