/*
 * Carries the same four view references as RowViewHolder, but as a separate type.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RowViewHolderAlt {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    View rowView;
}
