/*
 * Day cell that changes how the base holder lays out a day's time slots. It fills leftover height
 * with a clickable spacer, makes empty days clickable as a whole, shrinks the slot text and loads
 * each day's first slot through the adapter's shared cache. Every click sends a date built from
 * the slot start to the adapter's listener.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;

final class CalendarDayHolder extends CalendarDayHolder2 {
    final CalendarAdapter adapter2;

    CalendarDayHolder(final CalendarAdapter adapter, View v) {
        super(adapter, v);
        adapter2 = adapter;
    }

    @Override final protected long getMinSlotDuration() {
        return 4320000L;
    }

    @Override final protected void onBlockBound(TimeSlot ts, double slotHeight) {
        // The cast truncates only slotHeight. For example, a day height of 200 and a slotHeight of
        // 150.7 give 200 - 150 = 50. A spacer is added only when some height is left.
        final int heightUpToBosy = adapter2.computeDayHeight() - (int)slotHeight;
        if (heightUpToBosy > 0) {
            View busyView = new View(adapter2.activity);
            busyView.setLayoutParams(new LinearLayout.LayoutParams(adapter2.itemWidth, heightUpToBosy));
            setSlotClick(busyView, ts);
            slotContainer.addView(busyView);
        }
    }

    @Override final protected void onSlotViewBound(View tv, TimeSlot ts) {
        setSlotClick(tv, ts);
    }

    @Override final protected void onEmptyDayBound(CalendarDate day, Activity context) {
        View emptyView = new View(context);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        slotContainer.addView(emptyView);

        // An empty day gets a synthetic slot that starts at the day's time, so a tap on it reports
        // that day.
        TimeSlot ts = new TimeSlot(day.toDate().getTime(), day.toInt());
        setSlotClick(emptyView, ts);
    }

    @Override final protected void setSlotClick(final View tv, final TimeSlot ts) {
        // The listener is checked when the cell binds, so a listener set later only takes effect
        // when the cell is bound again.
        if (adapter2.dayClickListener == null || ts == null || tv == null)
            return;

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets a CalendarDate rebuilt from the slot start through its
                // millisecond form, not the slot itself.
                CalendarDate d = new CalendarDate(ts.start);
                CalendarDate left = new CalendarDate(d.toDate().getTime());
                adapter2.dayClickListener.onDayClick(left);
            }
        });
    }

    @Override final protected View createSlotView(Activity context, TimeSlot slot) {
        // This cast requires the base holder to return a TextView. setTextSize(float) takes its
        // value in sp units.
        TextView tv = (TextView) super.createSlotView(context, slot);
        tv.setTextSize(9);
        return tv;
    }

    @Override final protected TimeSlot findFirstSlotOfDay(int dayInt) {
        TimeSlot ts;
        // Because the check uses containsKey and not a null test, a null from
        // TimeslotHistory.findDay is cached too, so a day without a slot is looked up only once.
        // The cache lives on the adapter, so all cells share it.
        if (!adapter2.dayInfoCache.containsKey(dayInt)) {
            ts = TimeslotHistory.findDay(dayInt);
            adapter2.dayInfoCache.put(dayInt, ts);
        } else {
            ts = adapter2.dayInfoCache.get(dayInt);
        }
        return ts;
    }
}
