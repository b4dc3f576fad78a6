/*
 * Callback that receives a Contact together with its new checked state.
 */
package com.galvivo.adapters;

import com.galvivo.model.Contact;

public interface AppCheckListener {
    void onAppChecked(Contact contact, boolean checked);
}
