/*
 * Grid adapter that turns the summary's items into tiles. SummaryItem.kind selects among six
 * layouts: goal progress, app usage, computer time, phone time, active time and a prompt to create
 * a goal. Because cells are recycled, getView first restores the shared defaults (the original
 * background, text colours and visibility) and then lets the chosen kind override them. Each kind
 * also installs a click listener that starts the goal editor, the stats details screen or the
 * stats screen with kind-specific extras.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.b.a_2;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.display.GoalsList;
import com.galvivo.display.SummaryItem;
import com.galvivo.display.WeeklySummary;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.Category;
import com.galvivo.model.Goal;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.GoalEditActivity;
import com.galvivo.ui.StatsActivity;
import com.galvivo.ui.StatsDetailsActivity;

public class TodayGridAdapter extends BaseAdapter {
    Context context;
    private WeeklySummary items;

    public TodayGridAdapter(WeeklySummary list, Context context) {
        a_2.crashLogger.a(TodayGridAdapter.class.getSimpleName());
        this.items = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.items.get(pos);
    }

    /**
     * Every position reports id 0, so item ids cannot tell items apart.
     */
    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup vg) {
        // try to reuse the view if it has been used before
        GridItemHolder holder;
        // A view is reused only when it carries a holder tag; otherwise the layout is inflated and
        // its child views are looked up once and kept in the tag.
        if (view != null && view.getTag() != null) {
            holder = (GridItemHolder) view.getTag();
        } else {
            view = a_2.layoutInflater.inflate(R.layout.today_grid_item, vg, false);
            holder = new GridItemHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.relativeLayoutGrid);
            // The container's original background is stored as a ConstantState under the
            // container's own id key, so later binds can restore a fresh copy after another kind
            // has painted a solid colour over it.
            holder.container.setTag(R.id.relativeLayoutGrid, holder.container.getBackground() != null ? holder.container.getBackground().getConstantState() : null);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.primaryText = (TextView) view.findViewById(R.id.text1);
            holder.secondaryText = (TextView) view.findViewById(R.id.text2);
            holder.tertiaryText = (TextView) view.findViewById(R.id.text3);
            view.setTag(holder);
        }

        SummaryItem si = items.items.get(pos);

        // These resets undo whatever a previous kind did to this recycled view: a solid
        // background, white text, or hidden detail lines.
        Drawable.ConstantState defaultBackground = (Drawable.ConstantState) holder.container.getTag(R.id.relativeLayoutGrid);
        holder.container.setBackgroundDrawable(defaultBackground != null ? defaultBackground.newDrawable() : null);
        holder.primaryText.setTextColor(ActivityIconManager.fontDefaultColor);

        holder.secondaryText.setVisibility(View.VISIBLE);
        holder.secondaryText.setTextColor(ActivityIconManager.fontDefaultColor);

        holder.tertiaryText.setVisibility(View.VISIBLE);
        holder.tertiaryText.setTextColor(ActivityIconManager.fontDefaultColor);

        if (si.kind == 1) {
            // Kind 1 is a goal tile. The goal is found by the item's sourceId; type 2 takes the
            // activity's colour, icon and name, and type 3 takes the category's colour, a label
            // icon and the category name.
            final Goal goal = GoalsList.findById(si.sourceId);

            if (goal.type == 2) {
                holder.container.setBackgroundColor(ActivityCache.getColor(goal.activityId));
                ActivityIconManager.bindIcon(holder.icon, goal.activityId, null, true, false, 0, 0L);
                holder.icon.setBackgroundResource(R.color.transparent);
                holder.primaryText.setText(StringMathUtil.capitalize(ActivityCache.getExtra(goal.activityId)));
            } else if (goal.type == 3) {
                holder.container.setBackgroundColor(a_2.getCategoryColor(goal.categoryId));
                ActivityIconManager.clearIconView(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_label_white_36dp);
                holder.primaryText.setText(StringMathUtil.capitalize(a_2.getCategoryName(goal.categoryId)));
            }

            holder.primaryText.setTextColor(Color.WHITE);

            // Progress time is ratio times target duration. For example, ratio 0.5 with a target
            // of 3,600,000 ms gives 1,800,000 ms, and the percentage line below shows 50.
            long time = (long) (goal.currentRatio * goal.targetDurationMs);
            String timeStr = TimeFormat.formatDuration(time, false);
            holder.secondaryText.setText(timeStr);
            holder.secondaryText.setTextColor(Color.WHITE);

            // The int cast truncates, so a ratio of 0.999 shows 99%, and a ratio above 1 shows
            // more than 100%.
            holder.tertiaryText.setText("Goal today: " + (int) (goal.currentRatio * 100) + "%");
            holder.tertiaryText.setTextColor(Color.WHITE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit-in-progress flag is raised before the editor starts, and the intent
                    // passes only the goal's id.
                    GoalEditActivity.setEditInProgress(true);
                    Intent intent = new Intent(context, GoalEditActivity.class);
                    intent.putExtra("goal_id", goal.id);
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else if (si.kind == 2) {
            // Kind 2 is an app usage tile: the count and total time come straight from the summary
            // item. The id is held in a final local so the anonymous listener can capture it, and
            // the tap opens stats details with filter_type 2 for this app.
            final long appId = si.appId;
            holder.container.setBackgroundColor(ActivityCache.getColor(appId));
            ActivityIconManager.bindIcon(holder.icon, appId, null, true, false, 0, 0L);
            holder.primaryText.setText(ActivityCache.getExtra(appId));
            holder.primaryText.setTextColor(Color.WHITE);
            holder.secondaryText.setText(si.count + " times");
            holder.secondaryText.setTextColor(Color.WHITE);
            holder.tertiaryText.setText(TimeFormat.formatDuration(si.totalTime, false));
            holder.tertiaryText.setTextColor(Color.WHITE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(context, StatsDetailsActivity.class);
                    intent1.putExtra("filter_type", 2);
                    intent1.putExtra("activity", appId);
                    intent1.putExtra("INTENT_PERIOD_MODE", 0);
                    context.startActivity(intent1);
                }
            });
        } else  if (si.kind == 3) {
            // Computer time
            ActivityIconManager.clearIconView(holder.icon);
            // Kinds 3, 4 and 5 follow one pattern: a fixed drawable with a tint, a label, the
            // item's total time, and a tap that opens StatsActivity. Only INTENT_DATA_MODE differs
            // between them: 7, 6 and 5.
            holder.icon.setImageResource(R.drawable.activity_computer);
            ActivityIconManager.setIconTint(holder.icon, ActivityIconManager.purpleColor);

            holder.primaryText.setText("Computer Time");
            // Computer time has no count line. The reset at the top makes this line visible again
            // for the next kind bound to this view.
            holder.secondaryText.setVisibility(View.GONE);
            holder.tertiaryText.setText(TimeFormat.formatDuration(si.totalTime, false));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(context, StatsActivity.class);
                    intent1.putExtra("INTENT_ENOUGH_DATA", true);
                    intent1.putExtra("INTENT_PERIOD_MODE", 0);
                    intent1.putExtra("INTENT_DATA_MODE", 7);
                    // Both ends of the period get the same a_2.todayKey value.
                    intent1.putExtra("INTENT_PERIOD_START", a_2.todayKey);
                    intent1.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            });
        } else  if (si.kind == 4) {
            // Phone time
            ActivityIconManager.clearIconView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_phone);
            ActivityIconManager.setIconTint(holder.icon, ActivityIconManager.purpleColor);

            holder.primaryText.setText("Phone Time");
            // For phone time, si.count is shown as the number of opens.
            holder.secondaryText.setText(si.count + " opens");
            holder.tertiaryText.setText(TimeFormat.formatDuration(si.totalTime, false));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(context, StatsActivity.class);
                    intent1.putExtra("INTENT_ENOUGH_DATA", true);
                    intent1.putExtra("INTENT_PERIOD_MODE", 0);
                    intent1.putExtra("INTENT_DATA_MODE", 6);
                    intent1.putExtra("INTENT_PERIOD_START", a_2.todayKey);
                    intent1.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            });
        } else if (si.kind == 5) {
            // walking time
            ActivityIconManager.clearIconView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_walk);
            // The walking tile's tint comes from the priority field of the category returned for
            // code 9, and falls back to purple when none is returned.
            Category walking = a_2.getCategoryByCode(9);
            if (walking != null)
                ActivityIconManager.setIconTint(holder.icon, walking.priority);
            else
                ActivityIconManager.setIconTint(holder.icon, ActivityIconManager.purpleColor);

            holder.primaryText.setText("Active Time");
            // For active time, si.count is shown as steps.
            holder.secondaryText.setText(si.count + " steps");
            holder.tertiaryText.setText(TimeFormat.formatDuration(si.totalTime, false));

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent1 = new Intent(context, StatsActivity.class);
                    intent1.putExtra("INTENT_ENOUGH_DATA", true);
                    intent1.putExtra("INTENT_PERIOD_MODE", 0);
                    intent1.putExtra("INTENT_DATA_MODE", 5);
                    intent1.putExtra("INTENT_PERIOD_START", a_2.todayKey);
                    intent1.putExtra("INTENT_PERIOD_END", a_2.todayKey);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            });
        } else if (si.kind == 6) {
            // create your first goal
            ActivityIconManager.clearIconView(holder.icon);
            holder.icon.setImageResource(R.drawable.activity_rocket);
            ActivityIconManager.setIconTint(holder.icon, ActivityIconManager.purpleColor);

            holder.primaryText.setText("Create your first goal");
            // Kind 6 hides both detail lines and only offers to create a goal.
            holder.secondaryText.setVisibility(View.GONE);
            holder.tertiaryText.setVisibility(View.GONE);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoalEditActivity.setEditInProgress(true);
                    Intent intent = new Intent(context, GoalEditActivity.class);
                    // The editor gets no existing goal: a new Goal(2) is stored in
                    // ActivityRegistry.dataModel before the start, and goal_id is -1 with
                    // goal_edit true.
                    ActivityRegistry.dataModel = new Goal(2);
                    intent.putExtra("goal_edit", true);
                    intent.putExtra("goal_id", -1L);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        // A kind outside 1 to 6 returns the view with only the reset state applied.
        return view;
    }
}
