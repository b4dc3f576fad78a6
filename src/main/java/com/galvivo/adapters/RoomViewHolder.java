/*
 * Holds the title view of one room row.
 */
package com.galvivo.adapters;

import android.widget.TextView;

final class RoomViewHolder
{
  TextView title;
  
}
