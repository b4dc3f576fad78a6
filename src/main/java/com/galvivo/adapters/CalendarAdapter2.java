/*
 * Supplies a RecyclerView with dayCount day columns, one CalendarDayHolder2 each, ending at today:
 * position p shows today minus (dayCount - p - 1) days. It also holds the sizes the holders read:
 * itemWidth, computed in the constructor from the screen width, and the column height from
 * computeDayHeight. The loaded flag, cleared by markUnloaded, changes what a tap on a slot does in
 * the holders.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.support.design.b.a_2;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvivo.R;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.MainActivity;

public class CalendarAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;

    private int dayOffset;
    public int dayCount = 999, firstDayIndex=0, itemWidth;
    boolean loaded = true;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public CalendarAdapter2(Activity act) {
        this.setHasStableIds(false);
        this.activity = act;
        // This runs while dayCount still holds its default of 999, so the 2.5-column branch
        // applies; a later change to dayCount only affects itemWidth after computeItemWidth is
        // called again.
        itemWidth = computeItemWidth();
    }

    public final void setDayOffset(int zoffset) {
        dayOffset = zoffset;
    }

    public final void markUnloaded(boolean store) {
        this.loaded = false;
    }
    public final int computeItemWidth() {
        if(dayCount==1){
            return ActivityIconManager.getScreenWidth(activity) - ActivityIconManager.dp48 - ActivityIconManager.dp16;

        }
        if(dayCount==2){
            return (int) ((ActivityIconManager.getScreenWidth(activity) - ActivityIconManager.dp48)/2)- ActivityIconManager.dp16;

        }
        // Sizes columns so that two and a half fit in the screen width minus dp48; for example, a
        // 1000 px screen with dp48 = 100 px gives 900 / 2.5 = 360 px.
        return (int) ((ActivityIconManager.getScreenWidth(activity) - ActivityIconManager.dp48)/2.5F);
    }
    @Override
    public int getItemCount() {
        return dayCount;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CalendarDayHolder2(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_day, parent, false));
        } else {
            new StringBuilder("Incorrect type ").append(viewType);
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the oldest day: with dayCount 999, position 998 binds today and position 0
        // binds the day 998 days earlier.
        if (holder instanceof CalendarDayHolder2) {
            ((CalendarDayHolder2) holder).bindDay(a_2.today.minusDays(dayCount - position - 1), activity);
        } else {
            new StringBuilder("Incorrect type ").append(holder.getClass().toString());
        }
    }

    public int computeDayHeight() {
        // A non-zero dayOffset overrides the screen-based height. Both branches subtract dp24, the
        // height bindDay gives the day label, so the result is the space left for slots;
        // MainActivity hosts lose a further dp48.
        if (dayOffset != 0) {
            return dayOffset - ActivityIconManager.dp24;
        } else {
            if (activity instanceof MainActivity) {
                return ActivityIconManager.getContentHeight(activity) - ActivityIconManager.dp56 - ActivityIconManager.dp48 - ActivityIconManager.dp24;
            } else {
                return ActivityIconManager.getContentHeight(activity) - ActivityIconManager.dp56 - ActivityIconManager.dp24;
            }
        }
    }
}
