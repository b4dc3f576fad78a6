/*
 * Holds the title, indicator and expand-icon views of one place row.
 */
package com.galvivo.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder
{
  TextView title;
  ImageView indicatorIcon;
  ImageView expandIcon;
}
