/*
 * Parcelable selection callback, so it can travel inside a Bundle and receive the selected int.
 */
package com.galvivo.adapters;

import android.os.Parcelable;

public interface SelectionListener extends Parcelable {
    void onSelected(int i);
}
