/*
 * Fills the two-row list of a StatsFilterDialogFragment, one row for the category filter and one
 * for the activity filter, with titles and icons read from the fragment's arguments. Clicking a
 * row builds a StatsDetailsActivity intent carrying the period bounds and the chosen filter,
 * starts it and dismisses the dialog. The row count comes from labels, so iconResIds must have the
 * same length.
 */
package com.galvivo.ui;

import android.content.Intent;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;

public final class StatsFilterAdapter
  extends RecyclerView.Adapter
{
  final StatsFilterDialogFragment fragment;
  /**
   * Indexed by adapter position, parallel to labels: position 0 is the category row and position 1
   * the activity row.
   */
  private int[] iconResIds = { R.drawable.ic_label_grey600_36dp, R.drawable.ic_play_arrow_grey600_36dp };
  private String[] labels = { "Category", "Activity" };
  
  public StatsFilterAdapter(StatsFilterDialogFragment paramStatsFilterDialogFragment)
  {
    fragment = paramStatsFilterDialogFragment;
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, final int paramInt)
  {
    final StatsFilterViewHolder localStatsFilterViewHolder = (StatsFilterViewHolder)paramViewHolder;
    // Sets the default grey icon first; the category tint or the activity's own icon is applied
    // further down.
    localStatsFilterViewHolder.iconView.setImageResource(iconResIds[paramInt]);
    localStatsFilterViewHolder.itemView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView)
      {
        StatsFilterDialogFragment dialogFragment = fragment;
        // The position is read at click time rather than taken from the bound value;
        // RecyclerView's NO_POSITION of -1 falls to the default branch and opens the category
        // filter.
        int i = localStatsFilterViewHolder.getAdapterPosition();
        Intent localIntent = new Intent(dialogFragment.getActivity(), StatsDetailsActivity.class);
        // The period bounds are copied unchanged from the dialog's arguments; Bundle.getInt
        // returns 0 for a missing key.
        localIntent.putExtra("INTENT_PERIOD_START", dialogFragment.getArguments().getInt("INTENT_PERIOD_START"));
        localIntent.putExtra("INTENT_PERIOD_END", dialogFragment.getArguments().getInt("INTENT_PERIOD_END"));
        // filter_type 1 goes with a category id and filter_type 2 with an activity id.
        switch (i)
        {
        default: 
          localIntent.putExtra("filter_type", 1);
          localIntent.putExtra("category", dialogFragment.getArguments().getLong("CATEGORY_ID_KEY"));
          break;
        case 0: 
          localIntent.putExtra("filter_type", 1);
          localIntent.putExtra("category", dialogFragment.getArguments().getLong("CATEGORY_ID_KEY"));
          break;
        case 1: 
          localIntent.putExtra("filter_type", 2);
          localIntent.putExtra("activity", dialogFragment.getArguments().getLong("ACTIVITY_ID_KEY"));
        }
        StringBuilder localStringBuilder = new StringBuilder(" openStatsDetails : ");
        localStringBuilder.append(localIntent.getExtras().toString());
        dialogFragment.startActivity(localIntent);
        fragment.dismiss();
      }
    });
    switch (paramInt)
    {
    default: 
      localStatsFilterViewHolder.titleView.setText(labels[paramInt] + " :  " + a_2.getCategoryName(fragment.getArguments().getLong("CATEGORY_ID_KEY")));
      return;
    case 1: 
      long l = fragment.getArguments().getLong("ACTIVITY_ID_KEY");
      // An activity id of 0 or less means no activity filter: the row reads "Activity :  Off" and
      // keeps the default icon.
      if (l > 0L)
      {
        localStatsFilterViewHolder.titleView.setText(labels[paramInt] + " :  " + ActivityCache.getName(fragment.getArguments().getLong("ACTIVITY_ID_KEY")));
        ActivityIconManager.bindIcon(localStatsFilterViewHolder.iconView, l, null, false, false, 1, 0L);
      }
      else
      {
        localStatsFilterViewHolder.titleView.setText(labels[paramInt] + " :  Off");
      }
      break;
    // Tints the label icon with the category's colour.
    case 0: 
      localStatsFilterViewHolder.titleView.setText(labels[paramInt] + " :  " + a_2.getCategoryName(fragment.getArguments().getLong("CATEGORY_ID_KEY")));
      localStatsFilterViewHolder.iconView.setColorFilter(a_2.getCategoryColor(fragment.getArguments().getLong("CATEGORY_ID_KEY")));
    }
  }
  
  @Override
  public final int getItemCount()
  {
    return labels.length;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    return new StatsFilterViewHolder(this, LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_stats_filter_fragment_dialog, paramViewGroup, false));
  }
}
