/*
 * Spinner adapter for choosing a statistics period. The closed spinner shows the current period's
 * icon and label, both supplied by setPeriod. The drop-down lists one row for each entry from
 * StatsList.buildPeriods, with an icon chosen by position. The entries are cached together with
 * the date taken from a_2.today, and setPeriod rebuilds them when that date no longer matches.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.display.StatsList;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.PlaceTransition;

import java.util.ArrayList;
import java.util.HashMap;

public final class PeriodSpinnerAdapter extends ArrayAdapter<String> {
    /**
     * Maps positions 0 to 7 to icons. Both drop-down positions and periodMode values index this
     * map, so they must stay within that range.
     */
    static HashMap<Integer, Integer> periodIcons = new HashMap(8);
    private int periodIndex;
    public HashMap<Integer, PlaceTransition> periodStats = new HashMap(8);
    private CalendarDate settings;
    private String summaryText;

    static {
        periodIcons.put(Integer.valueOf(0), Integer.valueOf(R.drawable.period_day));
        periodIcons.put(Integer.valueOf(1), Integer.valueOf(R.drawable.period_week));
        periodIcons.put(Integer.valueOf(2), Integer.valueOf(R.drawable.period_workweek));
        periodIcons.put(Integer.valueOf(3), Integer.valueOf(R.drawable.period_weekend));
        periodIcons.put(Integer.valueOf(4), Integer.valueOf(R.drawable.period_month));
        periodIcons.put(Integer.valueOf(5), Integer.valueOf(R.drawable.period_year));
        periodIcons.put(Integer.valueOf(6), Integer.valueOf(R.drawable.period_infinity));
        periodIcons.put(Integer.valueOf(7), Integer.valueOf(R.drawable.period_unknown));
    }

    public PeriodSpinnerAdapter(Context context) {
        // The base list stays empty; getCount and both row methods read periodStats instead.
        super(context, 17367048, new ArrayList());
        loadStats();
    }

    private void loadStats() {
        this.settings = new CalendarDate(a_2.today);
        this.periodStats = StatsList.buildPeriods();
    }

    public final int getCount() {
        return this.periodStats.size();
    }

    public final void setPeriod(StatsList summaryStatsList) {
        // When the day stored in settings differs from a_2.today, the periods are rebuilt before
        // the new mode and label are taken.
        if (!CalendarDate.areEqual(this.settings, a_2.today)) {
            loadStats();
        }
        this.periodIndex = summaryStatsList.periodMode;
        this.summaryText = summaryStatsList.getPeriodLabel();
        notifyDataSetChanged();
    }

    /**
     * Recycles the given row. Its icon follows the position, the title is the entry's startName
     * and the subtitle is its endName.
     */
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        View row = view;
        if (row == null) {
            row = a_2.layoutInflater.inflate(R.layout.main_stats_time, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.timeImage);
        TextView subtitle = (TextView) row.findViewById(R.id.timeLengthDesc);
        image.setImageResource((Integer) periodIcons.get(Integer.valueOf(position)));
        ((TextView) row.findViewById(R.id.timeLength)).setText(this.periodStats.get(Integer.valueOf(position)).startName);
        subtitle.setText(this.periodStats.get(Integer.valueOf(position)).endName);
        return row;
    }

    /**
     * Always inflates a fresh row and ignores position, showing the periodIndex icon and
     * summaryText with the subtitle hidden. The label is empty until setPeriod has been called.
     */
    public final View getView(int position, View view, ViewGroup parent) {
        View rowLayout = a_2.layoutInflater.inflate(R.layout.main_stats_time, parent, false);
        ((ImageView) rowLayout.findViewById(R.id.timeImage)).setImageResource((Integer) periodIcons.get(Integer.valueOf(this.periodIndex)));
        ((TextView) rowLayout.findViewById(R.id.timeLengthDesc)).setVisibility(8);
        TextView selectedItem = (TextView) rowLayout.findViewById(R.id.timeLength);
        selectedItem.setText(this.summaryText);
        selectedItem.setBackgroundResource(R.drawable.gradient_spinner_grey_noline);
        return rowLayout;
    }
}
