/*
 * Callback that reports a change to an Activity2 item together with a boolean flag.
 */
package com.galvivo.adapters;

import com.galvivo.model.Activity2;

public interface OnItemChangedListener {
    void onItemChanged(Activity2 activity2, boolean value);
}
