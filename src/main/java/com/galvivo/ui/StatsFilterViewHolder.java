/*
 * Holds the title and icon views of one stats filter row, looked up once at construction so
 * StatsFilterAdapter can rebind them without searching the layout again.
 */
package com.galvivo.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;

public final class StatsFilterViewHolder
  extends RecyclerView.ViewHolder
{
  ImageView iconView;
  TextView titleView;
  
  public StatsFilterViewHolder(StatsFilterAdapter paramStatsFilterAdapter, View paramView)
  {
    super(paramView);
    titleView = ((TextView)paramView.findViewById(R.id.tv_filter_stats_filter_fragment_dialog));
    iconView = ((ImageView)paramView.findViewById(R.id.icon_filter_stats_filter_fragment_dialog));
  }
}
