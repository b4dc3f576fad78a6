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
import com.galvivo.model.Pair;
import com.galvivo.model.PlaceTransition;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Spinner over the stats periods (day, week, work week, week-end, month, year, all history,
 * custom) for the map. It keeps the range of the period last selected; the custom period has no
 * preset and keeps the range it had.
 */
public final class PeriodAdapter extends ArrayAdapter<String> {
    private final HashMap<Integer, PlaceTransition> periods = StatsList.buildPeriods();
    private int position;
    private final CalendarDate rangeStart = new CalendarDate(a_2.today);
    private final CalendarDate rangeEnd = new CalendarDate(a_2.today);

    public PeriodAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<String>());
    }

    @Override
    public int getCount() {
        return periods.size();
    }

    public void setPosition(int position) {
        this.position = position;
        PlaceTransition period = periods.get(position);
        if (period != null && period.startPlace != null) {
            rangeStart.copyFrom(period.startPlace);
            rangeEnd.copyFrom(period.endPlace);
        }
        notifyDataSetChanged();
    }

    public Pair<CalendarDate, CalendarDate> getRange() {
        return new Pair<>(rangeStart, rangeEnd);
    }

    /**
     * The range before (previous true) or after the given one for the period at that position,
     * moved the way the stats move theirs: a day, seven days, or a whole month or year.
     */
    public Pair<CalendarDate, CalendarDate> computeRange(boolean previous, int position, CalendarDate start, CalendarDate end) {
        StatsList range = new StatsList(position, 0, 0, start, end);
        range.shiftPeriod(previous);
        return new Pair<>(range.startRange, range.endRange);
    }

    private View bindRow(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = a_2.layoutInflater.inflate(R.layout.main_stats_time, parent, false);
        }
        PlaceTransition period = periods.get(position);
        ((ImageView) row.findViewById(R.id.timeImage)).setImageResource(PeriodSpinnerAdapter.periodIcons.get(position));
        ((TextView) row.findViewById(R.id.timeLength)).setText(period.startName);
        ((TextView) row.findViewById(R.id.timeLengthDesc)).setText(period.endName);
        return row;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return bindRow(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = bindRow(this.position, view, parent);
        row.findViewById(R.id.timeLengthDesc).setVisibility(View.GONE);
        return row;
    }
}
