/*
 * Calendar adapter that inflates a day cell for each position and gives those cells a click
 * listener, an item width and a cache of each day's first time slot. The cells read all three on
 * the adapter while they bind, so the width and the listener should be set before binding.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.R;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.ActivityIconManager;

import java.util.HashMap;
import java.util.Map;

public final class CalendarAdapter extends CalendarAdapter2 {
    DayClickListener dayClickListener;
    Map<Integer, TimeSlot> dayInfoCache = new HashMap<>();

    public CalendarAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The base item width minus dp16 is scaled by 2 / proMonths and truncated to an int by the
     * compound assignment. For example, with a base of 500 and dp16 of 16, proMonths 4 gives 484 *
     * 0.5 = 242.
     */
    final public void setDayWidth(final int proMonths) {
        itemWidth = super.computeItemWidth() - ActivityIconManager.dp16;

        double m = 2.0 / proMonths;

        itemWidth *= m;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 is handled; any other type returns null.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day, parent, false);
            return new CalendarDayHolder(this, v);

        } else {
            new StringBuilder("Incorrect type ").append(viewType);
            return null;
        }
    }

    final public void setDayClickListener(DayClickListener pListener) {
        dayClickListener = pListener;
    }

    /**
     * Null slots are skipped here, although cells can still cache null for days that have no
     * history.
     */
    final public void addDayInfo(TimeSlot ts) {
        if (ts != null)
            dayInfoCache.put(ts.day, ts);
    }

    @Override public final int computeDayHeight() {
        return ActivityIconManager.dp200;
    }
}
