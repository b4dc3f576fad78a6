/*
 * Plain holder for one today-grid cell's views, so a recycled cell skips the findViewById lookups.
 */
package com.galvivo.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GridItemHolder {
    RelativeLayout container;
    ImageView icon;
    TextView primaryText;
    TextView secondaryText;
    TextView tertiaryText;
}
