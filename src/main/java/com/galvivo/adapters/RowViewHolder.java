/*
 * Groups references to one row's title, subtitle and icon views and its root view.
 */
package com.galvivo.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class RowViewHolder {
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    View rowView;
}
