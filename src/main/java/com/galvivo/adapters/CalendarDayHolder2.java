/*
 * Renders one day as a vertical column: a day label followed by stacked views for the day's
 * TimeSlots. Each view is sized in proportion to its duration, so the column fills the height from
 * CalendarAdapter2.computeDayHeight. Slots are read from a linked list, starting at the slot
 * findFirstSlotOfDay returns and following next until the day number changes. Slots under five
 * minutes fold into the view above them, slots under getMinSlotDuration become plain colour
 * blocks, and longer ones get a labelled view from createSlotView, with one-pixel separators
 * between them. Protected hooks and lookups let subclasses change the data source, threshold,
 * views and clicks.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.CalendarActivity;
import com.galvivo.ui.TimeslotEditActivity;

public class CalendarDayHolder2 extends RecyclerView.ViewHolder {
    final CalendarAdapter2 adapter;
    private TextView dayLabel;
    LinearLayout slotContainer;

    public CalendarDayHolder2(CalendarAdapter2 adapter, View v) {
        super(v);
        this.adapter = adapter;

        dayLabel = (TextView) v.findViewById(R.id.textViewDay);
        slotContainer = (LinearLayout) v.findViewById(R.id.linearLayoutDay);
    }

    public final void bindDay(final CalendarDate cdate, Activity activity) {
        // Only the first three characters of the day name are kept, capitalised and followed by
        // the formatted day.
        dayLabel.setText(StringMathUtil.capitalize(TimeFormat.dayName(cdate.toDate()).substring(0, 3)) + " " + TimeFormat.formatDay(cdate.toDate()));
        // The label takes the adapter's column width and a dp24 height, which computeDayHeight
        // subtracts from the column.
        LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(adapter.itemWidth, ActivityIconManager.dp24);
        dayLabel.setLayoutParams(parmas);

        // Remove old slots.
        int childcount = slotContainer.getChildCount();
        // Holders are recycled, so views from a previously bound day must be cleared. The first
        // two children come from the layout and are kept; removing index 2 repeatedly works
        // because later children shift down after each removal.
        for (int i = 2; i < childcount; i++) {
            slotContainer.removeViewAt(2);
        }

        int day = (int) cdate.toInt();
        final TimeSlot first = this.findFirstSlotOfDay(day);
        if (first == null) {
            onEmptyDayBound(cdate, activity);
        } else {
            // fdate is the start of the first slot's day in epoch milliseconds, shifted by the
            // zone offset and by the slot's own offset. hasZero is true when the first slot begins
            // at or before that point, in which case no blank gap is drawn on top.
            final long fdate = new CalendarDate(first.day).toDate().getTime() + a_2.zoneOffset - first.offset;
            boolean hasZero = first.start <= fdate;
            int h_pix = adapter.computeDayHeight();
            if (CalendarDate.areEqual(a_2.today, cdate)) {
                // For today, the column only grows to the share of time elapsed between the
                // earlier of (first slot start, today's midnight) and the next midnight. For
                // example, starting from midnight at 06:00 the fraction is 0.25, so 800 px becomes
                // 200 px; the compound assignment truncates the result to int.
                long m = Math.min(first.start, a_2.today.toDate().getTime());
                long n = a_2.today.toNextDayDate().getTime();
                h_pix *= (float) (System.currentTimeMillis() - m) / (float) (n - m);
            }

            // total duration of the day's slots
            int minutes = 0, dcount = 0;
            // minutes actually totals milliseconds: the leading gap plus every slot's duration.
            // dcount counts the views that reserve a 1 px separator, namely the gap and each slot
            // of at least getMinSlotDuration.
            if (!hasZero) {
                minutes += (int) (first.start - fdate + 0L);
                dcount++;
            }
            for (TimeSlot slot = first; slot != null && slot.day == day; slot = slot.next) {
                minutes += (int) slot.duration;
                if (slot.duration >= this.getMinSlotDuration()) {
                    dcount++;
                }
            }
            // k is pixels per millisecond after one pixel is set aside per counted separator. For
            // example, 600 px, 4 separators and 8 hours (28,800,000 ms) give k ≈ 0.0000207, so one
            // hour is about 74 px.
            float k = (float) (h_pix - dcount) / (float) minutes;

            // adjust heights
            View v = null;
            int h_pix_count = 0;
            if (!hasZero) {
                // The gap before the first slot gets a blank spacer followed by a separator. The
                // spacer also becomes v, so short slots that follow are folded into it.
                v = new View(activity);
                int h = (int) (k * (first.start - fdate));
                LinearLayout.LayoutParams parmas2 = new LinearLayout.LayoutParams(adapter.itemWidth, h);
                parmas2.setMargins(0, 0, 0, 0);
                v.setLayoutParams(parmas2);
                slotContainer.addView(v);
                onSlotViewBound(v, first);

                View sep = new View(activity);
                LinearLayout.LayoutParams parmas3 = new LinearLayout.LayoutParams(adapter.itemWidth, 1);
                parmas3.setMargins(0, 0, 0, 0);
                sep.setLayoutParams(parmas3);
                sep.setBackgroundResource(R.color.font_light);
                slotContainer.addView(sep);

                h_pix_count += h;
                h_pix_count += 1;
            }
            for (TimeSlot slot = first; slot != null && slot.day == day; slot = slot.next) {
                // Slots under five minutes (300,000 ms) get no view of their own. Their height is
                // added to the previous view, or dropped when there is no previous view yet.
                if (slot.duration < 300000) {
                    // short slots are merged into the previous view
                    if (v != null) {
                        int h = (int) (k * slot.duration);
                        if (h > 0) {
                            ((LinearLayout.LayoutParams) v.getLayoutParams()).height += h;
                            h_pix_count += h;
                        }
                    }
                    continue;
                }
                // Slots from five minutes up to the threshold become unlabelled blocks tinted by
                // category colour; slots at or above it get the labelled view.
                if (slot.duration >= this.getMinSlotDuration()) {
                    v = this.createSlotView(activity, slot);
                } else {
                    v = new View(activity);
                    v.setBackgroundResource(R.drawable.calendar_background);
                    ((GradientDrawable) ((LayerDrawable) v.getBackground()).findDrawableByLayerId(R.id.shape_color)).setColor(a_2.getCategoryColor(slot.getTimeValue()));
                }
                int h = (int) ((k * slot.duration));
                LinearLayout.LayoutParams parmas2 = new LinearLayout.LayoutParams(adapter.itemWidth, h);
                parmas2.setMargins(0, 0, 0, 0);
                v.setLayoutParams(parmas2);
                // While the adapter is loaded, a tap edits the slot; after markUnloaded, every tap
                // instead opens CalendarActivity with FLAG_ACTIVITY_NEW_TASK.
                if (adapter.loaded) {
                    this.setSlotClick(v, slot);
                } else {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(adapter.activity, CalendarActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            adapter.activity.startActivity(intent);
                        }
                    });
                }
                slotContainer.addView(v);
                h_pix_count += h;

                // separator before the next long slot
                if (slot.next != null && (slot.duration >= getMinSlotDuration() || slot.next.duration >= getMinSlotDuration())) {
                    long d = 0L;
                    // When the next slot is short, the durations of the short same-day slots after
                    // it are summed up to the next long one. For example, a 20-minute and a
                    // 50-minute slot give d = 70 minutes, enough for a separator.
                    if (slot.next.duration < getMinSlotDuration()) {
                        TimeSlot next = slot.next;
                        boolean hasMore = false;
                        while (!hasMore && next != null && next.day == slot.day) {
                            if (next.duration >= getMinSlotDuration()) {
                                hasMore = true;
                            } else {
                                d += next.duration;
                            }
                            next = next.next;
                        }
                    }
                    // The slot equal to TimeslotHistory.current always gets a separator here, even
                    // when the short run after it sums below the threshold.
                    if (slot.next.duration >= getMinSlotDuration() || d >= getMinSlotDuration() || slot == TimeslotHistory.current) {
                        View sep = new View(activity);
                        LinearLayout.LayoutParams parmas3 = new LinearLayout.LayoutParams(adapter.itemWidth, 1);
                        parmas3.setMargins(0, 0, 0, 0);
                        sep.setLayoutParams(parmas3);
                        sep.setBackgroundResource(R.color.font_light);
                        slotContainer.addView(sep);
                        h_pix_count++;
                    }
                }
            }

            // correct round errors
            int dh = h_pix - h_pix_count;
            // Each height was truncated to int, so the column usually ends a few pixels short, and
            // the remainder goes to the last view; a negative remainder is left alone.
            if (v != null && dh > 0) {
                ((LinearLayout.LayoutParams) v.getLayoutParams()).height += dh;
                h_pix_count += dh;
            }
            // Subclasses receive the first slot and the pixel height actually laid out.
            onBlockBound(first, h_pix_count);
        }
    }

    protected void onEmptyDayBound(CalendarDate cdate, Activity activity) {
    }

    protected void onBlockBound(TimeSlot slot, double bindHeight) {
    }

    /**
     * The default asks TimeslotHistory.findDay; a null result sends bindDay to onEmptyDayBound
     * instead.
     */
    protected TimeSlot findFirstSlotOfDay(int day) {
        return TimeslotHistory.findDay(day);
    }

    protected long getMinSlotDuration() {
        // One hour in milliseconds. This threshold decides which slots get labelled views, which
        // are counted in dcount, and where separators go.
        return 1000 * 60 * 60;
    }

    protected View createSlotView(Activity activity, TimeSlot slot) {
        TextView tv = new TextView(activity);
        tv.setText(" " + StringMathUtil.capitalize(ActivityCache.getKey(slot.labelId)));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundResource(R.drawable.calendar_background);
        ((GradientDrawable) ((LayerDrawable) tv.getBackground()).findDrawableByLayerId(R.id.shape_color)).setColor(a_2.getCategoryColor(slot.getTimeValue()));
        tv.setTextColor(ActivityCache.getColor(slot.labelId));
        tv.setPadding(ActivityIconManager.dp16 * 2, 0, 0, 0);
        return tv;
    }

    protected void setSlotClick(View v, final TimeSlot slot) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The slot reaches the editor through the static ActivityRegistry.settingsHolder,
                // set before startActivity, rather than as an intent extra.
                ActivityRegistry.settingsHolder = slot;
                Intent intent = new Intent(adapter.activity, TimeslotEditActivity.class);
                intent.putExtra("order", true);
                intent.putExtra("add", false);
                adapter.activity.startActivity(intent);
            }
        });
    }

    protected void onSlotViewBound(View v, TimeSlot slot) {
    }
}
