/*
 * Holds one place row's four views in the row's tag, so a recycled row skips repeated findViewById
 * lookups.
 */
package com.galvivo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaceViewHolder {
    TextView activityView;
    ImageView editView;
    TextView nameView;
    ImageView validateView;
}
