/*
 * Backs a list of goals, reading GoalsList.getAll() on every call. Each goal is drawn as a row
 * with its name, target label, ratio text and a two-part bar whose coloured share matches the
 * goal's current ratio. getView inflates rows and caches their views in a GoalRowHolder tag so
 * rows can be reused. Static helpers build TimelineAdapter ranges for a chosen period or for
 * yesterday, and build bar-chart data for a goal over 14, 21 or 31 days through GraphBuilder.
 */
package com.galvivo.ui;

import android.app.Activity;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.adapters.TimelineAdapter;
import com.galvivo.display.GoalsList;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DayRange;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair;

import java.util.ArrayList;

public class GoalListAdapter extends BaseAdapter implements android.support.v4.content.a.c_2 {
    /**
     * rowWidth is the pixel width split between the two bar views. It is the screen width minus
     * 2×dp56 minus dp16, computed once when the class loads.
     */
    public static int rowWidth;

    static {
        a_2.crashLogger.withTag(GoalListAdapter.class.getSimpleName());
        rowWidth = (ActivityIconManager.getScreenWidth((Activity) null) - (ActivityIconManager.dp56 * 2)) - ActivityIconManager.dp16;
    }

    public Object getItem(int position) {
        return getGoal(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getCount() {
        return GoalsList.getAll().size();
    }

    private static Goal getGoal(int position) {
        return (Goal) GoalsList.getAll().get(position);
    }

    public int getViewTypeCount() {
        return 5;
    }

    /**
     * The goal's type is used as the view type, so it must lie in 0 to 4 to match
     * getViewTypeCount. The list then reuses rows only between goals of the same type.
     */
    public int getItemViewType(int position) {
        return getGoal(position).type;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GoalRowHolder holder;
        Goal goal = getGoal(position);
        // A view without a tag was not built here, so a fresh row is inflated instead of casting
        // its tag to GoalRowHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = a_2.layoutInflater.inflate(R.layout.listview_goal, parent, false);
            holder = new GoalRowHolder(this, (byte) 0);
            holder.icon = (ImageView) convertView.findViewById(R.id.row_icon_activity);
            holder.leftText = (TextView) convertView.findViewById(R.id.row_text_left);
            holder.rightText = (TextView) convertView.findViewById(R.id.row_text_right);
            holder.percentText = (TextView) convertView.findViewById(R.id.row_text_percent);
            holder.bottomColor = convertView.findViewById(R.id.row_bottom_color);
            holder.bottomGrey = convertView.findViewById(R.id.row_bottom_grey);
            convertView.setTag(holder);
        } else {
            holder = (GoalRowHolder) convertView.getTag();
        }

        holder.leftText.setText(goal.name);
        holder.rightText.setText(goal.getTargetLabel());
        holder.percentText.setText(goal.getRatioText());
        // Achieved goals show their percent in the default font colour, and other goals show it in
        // their category colour.
        if (goal.achieved) {
            holder.percentText.setTextColor(ActivityIconManager.fontDefaultColor);
        } else {
            holder.percentText.setTextColor(a_2.getCategoryColor(goal.categoryId));
        }

        // A disabled goal blanks its target label. Visibility 0 is View.VISIBLE, so achieved goals
        // show both bar parts and other enabled goals show the coloured part.
        if (!goal.enabled) {
            holder.rightText.setText("");
        } else if (goal.achieved) {
            holder.bottomColor.setVisibility(0);
            holder.bottomGrey.setVisibility(0);
        } else {
            holder.bottomColor.setVisibility(0);
        }

        // currentRatio sets the coloured share: with rowWidth 300 and a ratio of 0.25, the
        // coloured part gets 75 px and the grey part 225 px.
        float total = goal.currentRatio;
        int widthGood = Math.round(((float) rowWidth) * total);
        int widthBad = rowWidth - widthGood;
        holder.bottomColor.getLayoutParams().width = widthGood;
        holder.bottomGrey.getLayoutParams().width = widthBad;
        // Type 2 goals show the activity's own icon, and type 3 goals show a label icon tinted
        // with the category colour. Other types get no icon update here.
        if (goal.type == 2) {
            holder.rightText.setVisibility(0);
            ActivityIconManager.bindIcon(holder.icon, goal.activityId, null, true, false, 1, 0L);
            holder.icon.setBackgroundResource(R.color.transparent);
            holder.percentText.setVisibility(0);
            holder.bottomColor.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));
        } else if (goal.type == 3) {
            holder.rightText.setVisibility(0);
            holder.icon.setImageResource(R.drawable.ic_label_grey600_36dp);
            ActivityIconManager.setIconTint(holder.icon, a_2.getCategoryColor(goal.categoryId));
            holder.percentText.setVisibility(0);
            holder.bottomColor.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));
        }
        return convertView;
    }

    /**
     * Returns false and leaves only adapter.label changed when period is outside 1 to 6 or the
     * built adapter lacks a timeslot or group list.
     */
    public static boolean populateGoal(TimelineAdapter adapter, int period, Activity activity, boolean unusedFlag, boolean extended) {
        // Range type 4 is used for extended adapters and 2 otherwise, as in createYesterdayGoal.
        int rangeType = extended ? 4 : 2;

        TimelineAdapter ret = null;
        // When no adapter is given, a yesterday-only adapter is made to receive the copied range.
        if (adapter == null) {
            adapter = createYesterdayGoal(activity, extended);
        }

        // The period picks the start key, and every range ends at a_2.todayKey: 1 starts one day
        // back, 2 covers today only, 3 starts seven days back, 4 at the start of the week, 5
        // starts 31 days back, and 6 at the start of the month.
        if(period == 1) {
            ret = new TimelineAdapter(a_2.today.minusDays(1).toInt(), a_2.todayKey, "Goal", rangeType, activity);
        } else if(period == 2) {
            ret = new TimelineAdapter(a_2.todayKey, a_2.todayKey, "Goal", rangeType, activity);
        } else if(period == 3) {
            ret = new TimelineAdapter(a_2.today.minusDays(7).toInt(), a_2.todayKey, "Goal", rangeType, activity);
        } else if(period == 4) {
            ret = new TimelineAdapter(a_2.today.startOfWeek().toInt(), a_2.todayKey, "Goal", rangeType, activity);
        } else if(period == 5) {
            ret = new TimelineAdapter(a_2.today.minusDays(31).toInt(), a_2.todayKey, "Goal", rangeType, activity);
        } else if(period == 6) {
            ret = new TimelineAdapter(a_2.today.startOfMonth().toInt(), a_2.todayKey, "Goal", rangeType, activity);
        }

        adapter.label = "Goal";
        // Only the two timeslot bounds and both adapter ids are copied from the temporary adapter,
        // so adapter keeps its own other state.
        if(ret != null && ret.firstTimeslot != null && ret.lastTimeslot != null) {
            adapter.firstTimeslot = ret.firstTimeslot;
            adapter.lastTimeslot = ret.lastTimeslot;
            adapter.adapterId = ret.adapterId;
            adapter.adapterIdSecondary = ret.adapterIdSecondary;
        } else {
            return false;
        }
        return true;
    }

    public static Pair<com.github.mikephil.charting.data.BarData, ArrayList<DayRange>> buildGoalGraph(int type, long activityId, long categoryId) {
        // Types 5 and 6 span 31 days, types 3 and 4 span 21 days, and all other types span 14.
        int getNumDays = 14;
        if (type != 5) {
            if(type != 6) {
                if(type == 3 || type == 4) {
                    getNumDays = 21;
                }
            } else {
                getNumDays = 31;
            }
        } else {
            getNumDays = 31;
        }

        // Subtracting one less than the day count makes the range include today; 14 days runs from
        // 13 days ago to a_2.today.
        CalendarDate startDate = a_2.today.minusDays(getNumDays - 1);
        // An activityId of 0 is passed as null rather than as an id.
        return GraphBuilder.buildGraph(startDate, a_2.today, activityId != 0 ? activityId : null, categoryId, 1);
    }

    public static TimelineAdapter createYesterdayGoal(Activity activity, boolean extended) {
        // Both range ends are yesterday's key, so the adapter covers that single day.
        int yesterdayKey = a_2.today.minusDays(1).toInt();
        int rangeType = extended?4:2;

        TimelineAdapter ret = new TimelineAdapter(yesterdayKey, yesterdayKey, "Yesterday goal check", rangeType, activity);
        return ret;
    }
}
