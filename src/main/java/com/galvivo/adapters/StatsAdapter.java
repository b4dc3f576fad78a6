/*
 * Feeds an expandable statistics list whose rows are horizontal duration bars, reading groups and
 * children from a StatsList and switching layout, colors and click behavior on its dataMode. Group
 * rows follow the key order of statsModel.durations and child rows the inner maps of
 * statsModel.data, so list positions are turned into ids by walking those keys. updateWidths sets
 * the text column width and the longest bar, which every bar is scaled against, and setValueText
 * formats each duration according to displayMode. In mode 0 an activity row can be long-pressed
 * and dropped on a category row, which reassigns it, reloads the model and redraws the list.
 * Clicking a row opens StatsDetailsActivity through openDetails, and createLoader and fillLoader
 * build or refresh a TimelineAdapter covering the same date range.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.data.PlaceStore;
import com.galvivo.data.RoomCache;
import com.galvivo.display.DefaultStatsList;
import com.galvivo.display.GroupDisplay;
import com.galvivo.display.StatsList;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model.CalendarDate;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.StatsDetailsActivity;
import com.galvivo.ui.customUI.AnimatedExpandableListAdapter;
import com.galvivo.ui.customUI.AnimatedExpandableListView;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Group and child views are built by hand for each dataMode. Ids only come from position in the
 * current key order, so any reload of statsModel can move every row.
 */
public final class StatsAdapter extends AnimatedExpandableListAdapter {

    private static String logTag = "StatsDisplayAdapter";
    /**
     * Every Log.d call in this class checks this flag first, so nothing is logged while it stays
     * false.
     */
    private static boolean debugLogging = false;

    /**
     * Source of all ids, durations, maxima and counts. The drop handler reloads it in place with
     * loadData followed by processData.
     */
    StatsList statsModel;
    /**
     * Used as the Intent origin in openDetails and for the screen width in updateWidths. When it
     * is null, openDetails does nothing.
     */
    private Activity activity;
    /**
     * Static, so the most recent updateWidths call on any instance decides the multi-day
     * formatting flag passed to TimeFormat for all instances.
     */
    private static boolean multiDayPeriod;
    static Paint paint;

    /**
     * Width spec used when measuring the sample value text. UNSPECIFIED lets the TextView report
     * its natural width instead of being squeezed.
     */
    private static int widthSpec = View.MeasureSpec.makeMeasureSpec(ActivityIconManager.getScreenWidth(null), View.MeasureSpec.UNSPECIFIED);
    /**
     * Pins the measured height at 36 dp so that measuring only varies the width.
     */
    private static int exactHeightSpec = View.MeasureSpec.makeMeasureSpec(ActivityIconManager.dp36, View.MeasureSpec.EXACTLY);
    /**
     * Static width of the right-hand value column, 56 dp plus 12 dp of padding by default.
     * updateWidths overwrites it for every instance at once.
     */
    private static int textColumnWidth = ActivityIconManager.dp56 + ActivityIconManager.dp12;
    /**
     * Pixels that a host takes away from the bar space. Only updateWidths reads it, so it has to
     * be set before that call to have any effect.
     */
    private int reservedWidth;
    /**
     * Starting length of the longest bar: screen width minus two 56 dp and two 16 dp margins.
     * updateWidths replaces it with a value computed from scratch.
     */
    private int barMaxWidth = ActivityIconManager.getScreenWidth(null) - ActivityIconManager.dp56 * 2 - ActivityIconManager.dp16 * 2;

    /**
     * Maps a category id to the list position where it was last seen expanded. onGroupExpanded
     * fills it, onGroupCollapsed removes entries, and getGroupView refreshes positions in mode 0.
     */
    private HashMap<Long, Integer> expandedGroups = new HashMap<Long, Integer>();

    /**
     * Takes effect at the next updateWidths call; zero means no space is reserved.
     */
    public final void setReservedWidth(int width) {
        reservedWidth = width;
    }

    /**
     * Walks the durations keys in iteration order until the counter reaches position, so the map's
     * order is the row order and the cost grows with position. For keys [5, 9, 2], position 2
     * returns 2 after three steps. Positions past the end yield 0.
     */
    @Override
    public final long getGroupId(int position) {
        int index = 0;
        for (long id : statsModel.durations.keySet()) {
            if (index == position) {
                return id;
            }
            index++;
        }
        return 0;
    }

    /**
     * Resolves the group id first, then walks that group's inner map in the same way. A group with
     * no map in data, or a child position past the end, gives 0.
     */
    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        long groupId = getGroupId(groupPosition);
        LinkedHashMap<Long, Long> singleDurations = statsModel.data.get(groupId);
        if (singleDurations != null) {
            int index = 0;
            for (long id : singleDurations.keySet()) {
                if (index == childPosition) {
                    return id;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Same walk as getChildId, but for a group id the caller already holds. This avoids the extra
     * pass over durations that getGroupId would make.
     */
    private long getChildIdAt(long groupId, int childPosition) {
        LinkedHashMap<Long, Long> singleDurations = statsModel.data.get(groupId);
        if (singleDurations != null) {
            int index = 0;
            for (long id : singleDurations.keySet()) {
                if (index == childPosition) {
                    return id;
                }
                index++;
            }
        }
        return 0;
    }


    @Override
    public final int getGroupCount() {
        // While statsModel.enabled is true the list shows no groups. Otherwise entryCount sets the
        // row count, and getGroupId resolves any position beyond the durations keys to id 0.
        if (statsModel.enabled) {
            return 0;
        } else {
            return statsModel.entryCount;
        }
    }

    @Override
    public final int getRealChildrenCount(int groupPosition) {
        // Also returns zero while enabled is set, matching getGroupCount. The count includes every
        // key of the inner map, including the -1 or 0 placeholders that mode 4 headers treat as
        // having no entries.
        if (statsModel.enabled) {
            return 0;
        }
        long groupId = getGroupId(groupPosition);
        HashMap<Long, Long> data = statsModel.data.get(groupId);
        if (data != null)
            return data.size();
        return 0;
    }


    /**
     * In mode 8 the starting bar is 16 dp shorter. updateWidths later recomputes barMaxWidth
     * without this reduction, so it only holds until that call.
     */
    public StatsAdapter(StatsList statsList, Activity activity) {
        super();
        statsModel = statsList;
        this.activity = activity;
        if (statsModel.dataMode == 8) {
            barMaxWidth -= ActivityIconManager.dp16;
        }
    }

    /**
     * Gives the anonymous listeners below the tag used in their Log.d calls.
     */
    static String getLogTag() {
        return logTag;
    }


    /**
     * Returns a display name for the group id. Mode 0 uses a_2.getCategoryName, modes 3 and 4 use
     * the place name, mode 1 uses v.getDeviceNameById and mode 5 uses the movement label. Any
     * other mode returns "?".
     */
    @Override
    public final Object getGroup(int groupPosition) {
        if (statsModel.dataMode == 0) {
            return a_2.getCategoryName(getGroupId(groupPosition));
        } else if (statsModel.dataMode == 4) {
            return PlaceStore.getPlaceName(getGroupId(groupPosition));
        } else if (statsModel.dataMode == 1) {
            return android.arch.lifecycle.v.getDeviceNameById(getGroupId(groupPosition));
        } else if (statsModel.dataMode == 3) {
            return PlaceStore.getPlaceName(getGroupId(groupPosition));
        } else if (statsModel.dataMode == 5) {
            return getActivityName(getGroupId(groupPosition));
        }
        return "?";
    }


    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Every listed mode treats the child id as an activity id and returns its ActivityCache
        // key. Mode 4 children are rooms, and any other mode value returns null.
        if (statsModel.dataMode == 0 ||
                statsModel.dataMode == 2 ||
                statsModel.dataMode == 1 ||
                statsModel.dataMode == 3 ||
                statsModel.dataMode == 5 ||
                statsModel.dataMode == 6 ||
                statsModel.dataMode == 7 ||
                statsModel.dataMode == 8) {
            return ActivityCache.getKey(getChildId(groupPosition, childPosition));
        } else if (statsModel.dataMode == 4) {
            return RoomCache.getRoomName(getChildId(groupPosition, childPosition));
        }
        return null;
    }


    /**
     * Only mode 0 splits headers into separate view types. Id 0 with zero duration is type 1, id 0
     * with time is 2, a real category with zero duration is 3, and any other is 4. Every other
     * mode uses type 0. Separate types keep recycled rows of one kind from being handed to
     * another.
     */
    @Override
    public final int getGroupType(int groupPosition) {
        if (statsModel.dataMode == 0) {
            boolean empty = getGroupId(groupPosition) == 0;
            // Unboxing the stored total needs an entry for this id in durations; a missing entry
            // would throw NullPointerException here.
            boolean zero = statsModel.durations.get(getGroupId(groupPosition)) == 0;

            if (empty && zero) {
                return 1;
            } else if (empty) {
                return 2;
            } else if (zero) {
                return 3;
            } else {
                return 4;
            }
        } else {
            return 0;
        }
    }


    /**
     * Has to be greater than the largest type that getGroupType returns. Types run from 0 to 4, so
     * the answer is 5.
     */
    @Override
    public final int getGroupTypeCount() {
        return 5;
    }


    /**
     * Ids come from position in the current key order, which changes whenever the model reloads,
     * so they are reported as unstable.
     */
    @Override
    public final boolean hasStableIds() {
        return false;
    }


    /**
     * Every child accepts clicks. Whether a click does anything depends on the listener that
     * getRealChildView sets for the mode.
     */
    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    // This method is called for a group.
    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // Builds a group header for the current mode, reusing a recycled view only when it carries
        // a RowViewHolderAlt tag.
        final View rowView;
        RowViewHolderAlt viewHolder;
        // The empty layout returned for modes without headers has no tag, so such a view fails
        // this check and a fresh stats row is inflated instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = a_2.layoutInflater.inflate(R.layout.main_stats_category, parent, false);
            rowView = convertView;
            viewHolder = new RowViewHolderAlt();
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.row_text_left);
            viewHolder.subtitleView = (TextView) rowView.findViewById(R.id.row_text_right);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.row_icon);
            viewHolder.rowView = rowView.findViewById(R.id.row_bar);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (RowViewHolderAlt) rowView.getTag();
        }
        // Every bind first resets bar, text and icon tint to the default purple, so a recycled row
        // does not keep the color of its previous category. The mode branches below then override
        // these.
        viewHolder.rowView.setBackgroundColor(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple));
        viewHolder.titleView.setTextColor(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple));
        viewHolder.subtitleView.setTextColor(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple));
        viewHolder.iconView.setColorFilter(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple));


        // Category headers show their own color and a triangle that toggles expansion, accept
        // dropped activities, and open details when tapped.
        if (statsModel.dataMode == 0) {
            // Categories
            final AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) parent;
            final long categoryId = getGroupId(groupPosition);
            // This total is the category's value both for the bar and for the value text.
            long totalDuration = statsModel.durations.get(categoryId);
            // Only updates the stored position of a category that is already marked expanded,
            // keeping the map in step with rows that moved after a reload. Collapsed categories
            // are not added here.
            if (expandedGroups.containsKey(categoryId)) {
                expandedGroups.put(categoryId, groupPosition);
            }
            viewHolder.titleView.setText(a_2.getCategoryName(categoryId));
            int categoryColor = a_2.getCategoryColor(categoryId);
            viewHolder.rowView.setBackgroundColor(categoryColor);
            float displayValueRatio;
            // Scales the bar against the largest group total. With no positive maximum the bar is
            // drawn full length. For example, 45 minutes when the largest category has 90 gives
            // 0.5.
            if (statsModel.maxValue > 0) {
                displayValueRatio = totalDuration / statsModel.maxValue;
            } else {
                displayValueRatio = 1.0f;
            }
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;
            // A category with no time gets a blank value, no icon and a transparent bar, and this
            // branch attaches no expand listener for it.
            if (totalDuration != 0) {
                viewHolder.titleView.setText(a_2.getCategoryName(categoryId));
                viewHolder.titleView.setTextColor(categoryColor);
                // The value text is compared with the overall total, not the largest group, so its
                // size and percentage reflect the share of all tracked time.
                setValueText(totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);
                viewHolder.subtitleView.setTextColor(categoryColor);
                if (isExpanded) {
                    viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
                } else {
                    viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
                }
                viewHolder.iconView.setColorFilter(categoryColor);
                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
                // Bar length is barMaxWidth times the ratio, rounded. A 600 px maximum and a ratio
                // of 0.5 give 300 px.
                relParams.width = Math.round(barMaxWidth * displayValueRatio);
                viewHolder.rowView.setLayoutParams(relParams);

                // Expansion is toggled from the icon through the animated calls of
                // AnimatedExpandableListView. Tapping elsewhere on the row opens details instead.
                viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        a_2.analyticsEvents.a("APP_NAV", "stats_category_expand");
                        if (expandableListView.isGroupExpanded(groupPosition)) {
                            expandableListView.collapseGroupAnimated(groupPosition);
                        } else {
                            expandableListView.expandGroupAnimated(groupPosition);
                        }
                    }
                });
            } else {
                viewHolder.subtitleView.setText("");
                viewHolder.iconView.setImageBitmap(null);
                viewHolder.rowView.setBackgroundColor(0);
            }

            // Activities can be dropped on a category to move them there
            rowView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    switch (event.getAction()) {
                        // Returning true registers the row for the rest of this drag, including
                        // the drop. Returning false here would mean no drop ever arrives.
                        case DragEvent.ACTION_DRAG_STARTED:
                            return true;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            return false;

                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Highlights the row while a drag hovers over it. Exit, drop and end
                            // clear it again.
                            v.setBackgroundColor(Color.LTGRAY);
                            return false;

                        case DragEvent.ACTION_DRAG_EXITED:
                            v.setBackgroundColor(0);
                            return false;

                        case DragEvent.ACTION_DROP:
                            if (debugLogging) {
                                Log.d(getLogTag(), " MODE CATEGORY  DragEvent.ACTION_DROP");
                            }
                            // The dragged activity id arrives as the text of the first clip item,
                            // written by the long-click listener on child rows. Text that is not a
                            // whole number makes parseLong throw NumberFormatException.
                            long activityId = Long.parseLong(event.getClipData().getItemAt(0).getText().toString());
                            if (debugLogging) {
                                Log.d(getLogTag(), "Activity " + activityId + " moved to category " + categoryId);
                            }
                            v.setBackgroundColor(0);
                            a_2.analyticsEvents.a("APP_NAV", "ActivityDragDrop");
                            // Moves the activity into this category and removes its cached icon so
                            // the next bind redraws it. It then recomputes widths, reloads and
                            // reprocesses the model, and finally tells the list to rebind every
                            // row.
                            DataMaintenance.changeActivity(activityId, categoryId, false, null);
                            ActivityIconManager.evictIcon(activityId);
                            updateWidths(a_2.appContext);
                            statsModel.loadData();
                            statsModel.processData(false);
                            notifyDataSetChanged();
                            // Returning true reports the drop as handled.
                            return true;

                        case DragEvent.ACTION_DRAG_ENDED:
                            v.setBackgroundColor(0);
                            return true;

                        default:
                            break;
                    }
                    return true;
                }
            });

            // Tapping a category header opens details with filter type 1, the category id, and
            // activity 0.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetails(1, categoryId, 0);
                }
            });


        } else if (statsModel.dataMode == 4) {
            // Places with their rooms
            final AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) parent;
            // Place headers expand to list rooms. Place id 0 is labelled Unknown Place.
            final long placeId = getGroupId(groupPosition);
            long totalDuration = statsModel.durations.get(placeId);
            LinkedHashMap<Long, Long> data = statsModel.data.get(placeId);
            boolean noEntries = false;
            // A place counts as having no entries when data holds no map for it, or when its only
            // key is -1 or 0. Such places get a dash icon and cannot be expanded.
            if (data == null || (data.size() == 1 && (data.containsKey(-1L) || data.containsKey(0L)))) {
                noEntries = true;
            }

            if (noEntries) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.ic_remove_grey_600_18dp));
            } else if (isExpanded) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
            } else {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
            }

            float displayValueRatio;
            if (statsModel.maxValue > 0) {
                displayValueRatio = totalDuration / statsModel.maxValue;
            } else {
                displayValueRatio = 1.0f;
            }
            if (placeId != 0) {
                viewHolder.titleView.setText(PlaceStore.getPlaceName(placeId));
            } else {
                viewHolder.titleView.setText("Unknown Place");
            }
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;
            setValueText(totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            // Caps the bar at barMaxWidth whenever the ratio is above 1.
            if (relParams.width > barMaxWidth) {
                relParams.width = barMaxWidth;
            }
            viewHolder.rowView.setLayoutParams(relParams);

            if (!noEntries) {
                viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        a_2.analyticsEvents.a("APP_NAV", "stats_category_expand");
                        if (expandableListView.isGroupExpanded(groupPosition)) {
                            expandableListView.collapseGroupAnimated(groupPosition);
                        } else {
                            expandableListView.expandGroupAnimated(groupPosition);
                        }
                    }
                });
            } else {
                // Clearing the listener matters because the icon may come from a recycled row that
                // still holds an expand listener.
                viewHolder.iconView.setOnClickListener(null);
            }

            // An empty listener replaces any click handler a recycled row carried, so tapping a
            // place header opens nothing.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


        } else if (statsModel.dataMode == 1) {
            // Activities reported by the device
            final AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) parent;
            // Group ids in this mode are the values passed to v.getDeviceNameById. Id 0 is
            // labelled Offline.
            final long reportedActivityId = getGroupId(groupPosition);
            final long totalDuration = statsModel.durations.get(reportedActivityId);
            LinkedHashMap<Long, Long> data = statsModel.data.get(reportedActivityId);

            // A group with no child data gets the dash icon, but the expand listener below is
            // still attached.
            if (data == null) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.ic_remove_grey_600_18dp));
            } else if (isExpanded) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
            } else {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
            }

            float displayValueRatio;
            if (statsModel.maxValue > 0) {
                displayValueRatio = totalDuration / statsModel.maxValue;
            } else {
                displayValueRatio = 1.0f;
            }
            setValueText(totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            if (relParams.width > barMaxWidth) {
                relParams.width = barMaxWidth;
            }
            viewHolder.rowView.setLayoutParams(relParams);

            if (reportedActivityId > 0) {
                viewHolder.titleView.setText(android.arch.lifecycle.v.getDeviceNameById(reportedActivityId));
            } else if (reportedActivityId == 0) {
                viewHolder.titleView.setText("Offline");
            }

            // Returning false for every event, including ACTION_DRAG_STARTED, refuses drops on
            // these rows. It also replaces any category drop listener that a recycled row may
            // carry.
            rowView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    if (debugLogging) {
                        Log.d(getLogTag(), "MODE_DEVICE_ACTIVITIES setOnDragListener " + event.toString());
                    }
                    return false;
                }
            });

            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    a_2.analyticsEvents.a("APP_NAV", "stats_category_expand");
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupAnimated(groupPosition);
                    } else {
                        expandableListView.expandGroupAnimated(groupPosition);
                    }
                }
            });


        } else if (statsModel.dataMode == 3) {
            // Places with their activities
            final AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) parent;
            // Place headers in this mode expand to list the activities done there, with the same
            // Unknown Place label for id 0.
            final long placeId = getGroupId(groupPosition);
            final long totalDuration = statsModel.durations.get(placeId);

            // Without child data the header shows the dash icon. The expand listener is still
            // attached below.
            LinkedHashMap<Long, Long> data = statsModel.data.get(placeId);
            if (data == null) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.ic_remove_grey_600_18dp));
            } else if (isExpanded) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
            } else {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
            }

            float displayValueRatio;
            if (statsModel.maxValue > 0) {
                displayValueRatio = totalDuration / statsModel.maxValue;
            } else {
                displayValueRatio = 1.0f;
            }
            if (placeId != 0) {
                viewHolder.titleView.setText(PlaceStore.getPlaceName(placeId));
            } else {
                viewHolder.titleView.setText("Unknown Place");
            }

            setValueText(totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            if (relParams.width > barMaxWidth) {
                relParams.width = barMaxWidth;
            }
            viewHolder.rowView.setLayoutParams(relParams);

            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    a_2.analyticsEvents.a("APP_NAV", "stats_category_expand");
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupAnimated(groupPosition);
                    } else {
                        expandableListView.expandGroupAnimated(groupPosition);
                    }
                }
            });


        } else if (statsModel.dataMode == 5) {
            // Movement types
            final AnimatedExpandableListView expandableListView = (AnimatedExpandableListView) parent;
            // Movement headers use the transport category color instead of purple, and
            // getActivityName supplies the label.
            final long reportedActivityId = getGroupId(groupPosition);
            final long totalDuration = statsModel.durations.get(reportedActivityId);
            viewHolder.rowView.setBackgroundColor(ContextCompat.getColor(a_2.appContext, R.color.category_transport));
            viewHolder.titleView.setTextColor(ContextCompat.getColor(a_2.appContext, R.color.category_transport));
            viewHolder.subtitleView.setTextColor(ContextCompat.getColor(a_2.appContext, R.color.category_transport));


            if (isExpanded) {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
            } else {
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
            }
            viewHolder.iconView.setColorFilter(ContextCompat.getColor(a_2.appContext, R.color.category_transport));

            float displayValueRatio;
            if (statsModel.maxValue > 0) {
                displayValueRatio = totalDuration / statsModel.maxValue;
            } else {
                displayValueRatio = 1.0f;
            }
            viewHolder.titleView.setText(getActivityName(reportedActivityId));
            setValueText(totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            viewHolder.rowView.setLayoutParams(relParams);

            viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Logs its own event name for movement expansion. Otherwise it is the same
                    // toggle as the other modes.
                    a_2.analyticsEvents.a("APP_NAV", "stats_moves_expand");
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroupAnimated(groupPosition);
                    } else {
                        expandableListView.expandGroupAnimated(groupPosition);
                    }
                }
            });


        } else {
            // Other modes show no group header
            return a_2.layoutInflater.inflate(R.layout.empty, parent, false);
        }

        // Reached only by the five modes with headers. Every other mode has already returned the
        // empty layout.
        return rowView;
    }


    @Override
    public final View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Builds one child bar row. Each branch reads the child's duration from statsModel.data
        // under the group id and chooses title, color, bar scale and click target for its mode.
        final View rowView;
        RowViewHolder viewHolder;
        // Reuses a recycled view only when it carries a RowViewHolder tag. Otherwise the activity
        // row layout is inflated and its holder attached.
        if (convertView == null || convertView.getTag() == null) {
            convertView = a_2.layoutInflater.inflate(R.layout.main_stats_activity, parent, false);
            rowView = convertView;
            viewHolder = new RowViewHolder();
            viewHolder.titleView = (TextView) rowView.findViewById(R.id.row_text_left);
            viewHolder.subtitleView = (TextView) rowView.findViewById(R.id.row_text_right);
            viewHolder.iconView = (ImageView) rowView.findViewById(R.id.row_icon);
            viewHolder.rowView = rowView.findViewById(R.id.row_bar);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (RowViewHolder) rowView.getTag();
        }

        // Modes 0, 2 and 8 share this layout. Only mode 0 adds press feedback and
        // drag-to-category.
        if (statsModel.dataMode == 0 || statsModel.dataMode == 2 || statsModel.dataMode == 8) {

            final boolean fromCategory = statsModel.dataMode == 0;

            final long groupId = getGroupId(groupPosition);
            final long activityId = getChildIdAt(groupId, childPosition);
            // get(groupId) has to find the group's map, since it is dereferenced at once. A
            // missing child key only gives null, which becomes 0.
            Long duration = statsModel.data.get(groupId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }

            int activityColor;
            // Under a category every child takes the category color. The other two modes use each
            // activity's own color.
            if (fromCategory) {
                activityColor = a_2.getCategoryColor(groupId);
            } else {
                activityColor = ActivityCache.getColor(activityId);
            }
            // Activity id 0 is shown as Unknown activity instead of looking up a key.
            if (activityId == 0) {
                viewHolder.titleView.setText("Unknown activity");
            } else {
                viewHolder.titleView.setText(StringMathUtil.capitalize(ActivityCache.getKey(activityId)));
            }
            viewHolder.titleView.setTextColor(activityColor);
            ActivityIconManager.bindIcon(viewHolder.iconView, activityId, null, true, false, 1, 0L);
            viewHolder.rowView.setBackgroundColor(activityColor);
            float displayValueRatio;
            // Mode 0 scales against maxValue. Modes 2 and 8 scale against maxDuration cast to
            // float, so the division is not done in whole numbers. For example, 30 minutes with a
            // maxDuration of 120 minutes gives 0.25.
            if (statsModel.dataMode == 0) {
                displayValueRatio = duration / statsModel.maxValue;
            } else {
                displayValueRatio = duration / (float) statsModel.maxDuration;
            }

            if (statsModel.dataMode == 0) {
                rowView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Gives press feedback by tinting on ACTION_DOWN and clearing on ACTION_UP
                        // or ACTION_CANCEL. Returning false leaves the event to the row's click
                        // and long-click handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setBackgroundColor(Color.LTGRAY);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Reset drawable state
                            v.setBackgroundColor(0);
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            v.setBackgroundColor(0);
                        }
                        return false;
                    }
                });
                // A long click starts dragging the activity towards another category
                rowView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Both the label and the text of the clip are the activity id as a decimal
                        // string, which the category drop handler parses back.
                        ClipData dragData = ClipData.newPlainText(String.valueOf(activityId), String.valueOf(activityId));

                        boolean dragStarted;
                        dragStarted = view.startDrag(dragData,
                                new ItemDragShadowBuilder(rowView), null, 0);
                        // Clears the press tint from the touch listener, because the finger is
                        // still down when the drag begins.
                        view.setBackgroundColor(0);
                        // If the drag fails to start, returning false leaves the long click
                        // unconsumed.
                        return dragStarted;
                    }
                });
            }

            // Tapping a child opens details with filter type 2, the group id and the activity id.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetails(2, groupId, activityId);
                }
            });
            if (statsModel.dataMode == 0 || statsModel.dataMode == 2 || statsModel.dataMode == 8) {
                // Shows the child's duration with a text size chosen from its share of the overall
                // total.
                setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
            }
            viewHolder.subtitleView.setTextColor(activityColor);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            viewHolder.rowView.setLayoutParams(relParams);
        } else if (statsModel.dataMode == 4) {
            // Rooms of a place
            final long groupId = getGroupId(groupPosition);
            // Child ids in this mode are room ids, so the title comes from RoomCache and every row
            // shares one dark purple color and a location icon.
            final long activityId = getChildIdAt(groupId, childPosition);
            Long duration = statsModel.data.get(groupId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }

            viewHolder.titleView.setTextColor(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple_dark));
            viewHolder.subtitleView.setTextColor(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple_dark));
            viewHolder.rowView.setBackgroundColor(ContextCompat.getColor(a_2.appContext, R.color.galvivo_purple_dark));

            viewHolder.titleView.setText(StringMathUtil.capitalize(RoomCache.getRoomName(activityId)));
            viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.ic_location_on_white_72dp));

            // Ratio against maxValue. For example, 20 minutes in a room when maxValue is 80 gives
            // a quarter-length bar.
            float displayValueRatio = duration / statsModel.maxValue;
            setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            viewHolder.rowView.setLayoutParams(relParams);

            // An empty listener overrides any click handler a recycled row held, so room rows do
            // nothing on tap.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });


        } else if (statsModel.dataMode == 1) {
            // Children of a device group are activities, colored by their own ActivityCache color.
            final long reportedActivityId = getGroupId(groupPosition);
            final long activityId = getChildIdAt(reportedActivityId, childPosition);
            Long duration = statsModel.data.get(reportedActivityId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }

            viewHolder.titleView.setText(StringMathUtil.capitalize(ActivityCache.getKey(activityId)));
            ActivityIconManager.bindIcon(viewHolder.iconView, activityId, null, true, false, 1, 0L);
            int activityColor = ActivityCache.getColor(activityId);
            viewHolder.titleView.setTextColor(activityColor);
            viewHolder.subtitleView.setTextColor(activityColor);
            viewHolder.rowView.setBackgroundColor(activityColor);

            float displayValueRatio = duration / statsModel.maxValue;
            setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            viewHolder.rowView.setLayoutParams(relParams);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Details are opened with the device group id as the object id and the
                    // activity as the sub id.
                    openDetails(2, reportedActivityId, activityId);
                }
            });

        } else if (statsModel.dataMode == 3) {
            // Activities done at a place
            final long groupId = getGroupId(groupPosition);
            // Children of a place are activities, titled with ActivityCache.getName instead of the
            // key used in other modes.
            final long activityId = getChildIdAt(groupId, childPosition);
            Long duration = statsModel.data.get(groupId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }

            int activityColor = ActivityCache.getColor(activityId);
            viewHolder.titleView.setText(StringMathUtil.capitalize(ActivityCache.getName(activityId)));
            viewHolder.titleView.setTextColor(activityColor);
            viewHolder.subtitleView.setTextColor(activityColor);
            viewHolder.rowView.setBackgroundColor(activityColor);
            ActivityIconManager.bindIcon(viewHolder.iconView, activityId, null, true, false, 1, 0L);

            float displayValueRatio = duration / statsModel.maxValue;
            setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            viewHolder.rowView.setLayoutParams(relParams);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Details are opened for the activity's parent id from ActivityCache rather
                    // than for the place.
                    openDetails(2, ActivityCache.getParentId(activityId), activityId);
                }
            });

        } else if (statsModel.dataMode == 5) {
            // groupSub holds the same id as groupId. It is the movement id used for the category
            // color below.
            final long groupId = getGroupId(groupPosition);
            final long groupSub = getGroupId(groupPosition);
            final long activityId = getChildIdAt(groupId, childPosition);

            Long duration = statsModel.data.get(groupId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }

            // Colors the row by passing the movement id to a_2.getCategoryColor.
            int categoryColor = a_2.getCategoryColor(groupSub);
            viewHolder.titleView.setText(StringMathUtil.capitalize(ActivityCache.getName(activityId)));
            viewHolder.titleView.setTextColor(categoryColor);
            viewHolder.subtitleView.setTextColor(categoryColor);
            viewHolder.rowView.setBackgroundColor(categoryColor);
            ActivityIconManager.bindIcon(viewHolder.iconView, activityId, null, true, false, 1, 0L);

            // Mode 5 children are measured against the overall total, not the largest value. For
            // example, 20 minutes of an 80-minute total gives a 0.25 bar.
            float displayValueRatio = (float) duration / (float) statsModel.totalDuration;
            setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
            ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
            relParams.width = Math.round(barMaxWidth * displayValueRatio);
            viewHolder.rowView.setLayoutParams(relParams);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDetails(2, groupId, activityId);
                }
            });



        }  else if (statsModel.dataMode == 6) {
            // Phone usage; negative ids are summary lines without a bar

            final long groupId = getGroupId(groupPosition);
            // Phone usage rows. Ids -2, -3 and -4 are fixed summary lines with their own labels
            // and no bar.
            final long activityId = getChildIdAt(groupId, childPosition);
            Long duration = statsModel.data.get(groupId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }


            String name;
            boolean showBar = true;
            if (activityId == -2) {
                name = "Phone Screen On";
                showBar = false;
            } else if (activityId == -3) {
                name = "Phone Screen Unlock";
                showBar = false;
            } else if (activityId == -4) {
                name = "Total Phone Usage";
                showBar = false;
            } else {
                name = ActivityCache.getName(activityId);
                // A null or empty name from ActivityCache is shown as Unknown.
                if (name == null || name.isEmpty()) {
                    if (debugLogging) {
                        Log.d(getLogTag(), "Unknown activity " + activityId);
                    }
                    name = "Unknown";
                }
            }

            // When slotCounts has an entry for this id, the title is prefixed with the count. A
            // count of 3 gives "(3x) " before the capitalized name.
            if (statsModel.slotCounts != null && statsModel.slotCounts.containsKey(activityId)) {
                long count = statsModel.slotCounts.get(activityId);
                viewHolder.titleView.setText("(" + count + "x) "+StringMathUtil.capitalize(name));
            } else {
                viewHolder.titleView.setText(StringMathUtil.capitalize(name));
            }

            int activityColor = ActivityCache.getColor(activityId);
            viewHolder.titleView.setTextColor(activityColor);
            viewHolder.subtitleView.setTextColor(activityColor);
            viewHolder.rowView.setBackgroundColor(activityColor);
            if (showBar) {
                ActivityIconManager.bindIcon(viewHolder.iconView, activityId, null, true, false, 1, 0L);

                float displayValueRatio = duration / statsModel.maxValue;
                setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
                ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams()).width = textColumnWidth;

                RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
                relParams.width = Math.round(barMaxWidth * displayValueRatio);
                viewHolder.rowView.setLayoutParams(relParams);
            } else {
                // Summary rows shrink the bar to zero width and show a transparent icon instead of
                // the activity icon.
                viewHolder.rowView.getLayoutParams().width = 0;
                viewHolder.iconView.setImageResource(android.R.color.transparent);
                if (activityId == -4) {
                    // Total line
                    if (statsModel.slotCounts != null && statsModel.slotCounts.containsKey(-4L)) {
                        // The total line shows statsModel.totalDuration only when slotCounts
                        // includes -4. Its text size is fixed by chooseTextSize(0.05) instead of
                        // following its share.
                        setValueText(statsModel.totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);
                        viewHolder.subtitleView.setTextSize(statsModel.chooseTextSize((float) 1 / 20));
                    } else {
                        viewHolder.subtitleView.setText("");
                    }
                    viewHolder.titleView.setText(StringMathUtil.capitalize(name));
                } else {
                    viewHolder.subtitleView.setText("");
                }
            }


            // Phone usage rows do nothing on tap. Clearing the listener drops any handler a
            // recycled row still carries.
            rowView.setOnClickListener(null);

        } else if (statsModel.dataMode == 7) {
            // Computer usage

            final long groupId = getGroupId(groupPosition);
            // Computer usage rows follow the phone usage layout, but only id -4 is a summary line
            // and counts come from customCounts.
            final long activityId = getChildIdAt(groupId, childPosition);
            Long duration = statsModel.data.get(groupId).get(activityId);
            if (duration == null) {
                duration = 0L;
            }


            String name;
            boolean showBar = true;
            if (activityId == -4) {
                name = "Total Computer Usage";
                showBar = false;
            } else {
                name = ActivityCache.getName(activityId);
                // A null or empty name from getName is shown as "Unknown".
                if (name == null || name.isEmpty()) {
                    if (debugLogging) {
                        Log.d(getLogTag(), "Unknown activity " + activityId);
                    }
                    name = "Unknown";
                }
            }

            if (name != null) {

                // Prefixes the title with the count from customCounts, in the same "(3x) " form as
                // slotCounts in phone mode.
                if (statsModel.customCounts != null && statsModel.customCounts.containsKey(activityId)) {
                    long count = statsModel.customCounts.get(activityId);
                    viewHolder.titleView.setText("(" + count + "x) " + StringMathUtil.capitalize(name));
                } else {
                    viewHolder.titleView.setText(StringMathUtil.capitalize(name));
                }

                int activityColor = ActivityCache.getColor(activityId);
                viewHolder.titleView.setTextColor(activityColor);
                viewHolder.subtitleView.setTextColor(activityColor);
                viewHolder.rowView.setBackgroundColor(activityColor);
                if (showBar) {
                    ActivityIconManager.bindIcon(viewHolder.iconView, activityId, null, true, false, 1, 0L);

                    float displayValueRatio = duration / statsModel.maxValue;
                    setValueText(duration, statsModel.totalDuration, viewHolder.subtitleView, false);
                    ((RelativeLayout.LayoutParams) viewHolder.subtitleView.getLayoutParams())
                            .width = textColumnWidth;

                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) viewHolder.rowView.getLayoutParams();
                    relParams.width = Math.round(barMaxWidth * displayValueRatio);
                    viewHolder.rowView.setLayoutParams(relParams);
                } else {
                    viewHolder.rowView.getLayoutParams().width = 0;
                    viewHolder.iconView.setImageResource(android.R.color.transparent);
                    if (activityId == -4) {
                        // Total line
                        if (statsModel.customCounts != null && statsModel.customCounts.containsKey(-4L)) {
                            // The total line shows the overall total at the fixed 0.05 size only
                            // when customCounts includes -4. Otherwise its value text is blank.
                            setValueText(statsModel.totalDuration, statsModel.totalDuration, viewHolder.subtitleView, false);
                            viewHolder.subtitleView.setTextSize(statsModel.chooseTextSize((float) 1 / 20));
                        } else {
                            viewHolder.subtitleView.setText("");
                        }
                        viewHolder.titleView.setText(StringMathUtil.capitalize(name));
                    } else {
                        viewHolder.subtitleView.setText("");
                    }
                }


                // Clears any click handler left on a recycled row, so computer usage rows do
                // nothing on tap.
                rowView.setOnClickListener(null);
            }

        }
        // For a dataMode with no branch above, the inflated or recycled row comes back without new
        // content.
        return rowView;
    }


    /**
     * For a single-day range the loader window starts 7 days before that day. Otherwise it runs
     * exactly from startRange to endRange, with both ends passed as CalendarDate.toInt values.
     */
    public static TimelineAdapter createLoader(StatsList statsList, Activity activity) {
        TimelineAdapter eventLoader;
        if (CalendarDate.areEqual(statsList.startRange, statsList.endRange)) {
            eventLoader = new TimelineAdapter(statsList.startRange.minusDays(7).toInt(), statsList.endRange.toInt(), "Stats adapter", 3, activity);
        } else {
            eventLoader = new TimelineAdapter(statsList.startRange.toInt(), statsList.endRange.toInt(), "Stats adapter", 3, activity);
        }
        return eventLoader;
    }

    /**
     * Applies the same window rule to an existing loader's adapterId and adapterIdSecondary, then
     * passes it to GroupDisplay.registerAndUpdate. It must stay in step with createLoader so both
     * produce the same window.
     */
    public static void fillLoader(StatsList statsList, TimelineAdapter eventLoader) {
        if (CalendarDate.areEqual(statsList.startRange, statsList.endRange)) {
            eventLoader.adapterId = statsList.startRange.minusDays(7).toInt();
        } else {
            eventLoader.adapterId = statsList.startRange.toInt();
        }
        eventLoader.adapterIdSecondary = statsList.endRange.toInt();
        GroupDisplay.registerAndUpdate(eventLoader, true, null);
    }

    /**
     * Writes a formatted duration into subtitleView and sizes the text by share. With widthTest
     * set it writes a widest-case sample that updateWidths measures instead of the real value.
     */
    private void setValueText(long displayDuration, long totalDuration, TextView subtitleView, boolean widthTest) {
        float displayValueRatio;
        // Share of the overall total, used for both the percentage and the text size. With no
        // positive total the share is taken as 1.
        if (totalDuration > 0) {
            displayValueRatio = (float) displayDuration / (float) totalDuration;
        } else {
            displayValueRatio = 1.0f;
        }
        String valueText;
        // The measuring sample differs from the real text. Per-day mode formats the full duration
        // without dividing by dayCount, and percent mode uses "100%" when the share is 1 and the
        // two-digit "00%" otherwise.
        if (widthTest) {
            if (statsModel.displayMode == 0) {
                valueText = TimeFormat.formatDuration(displayDuration, multiDayPeriod);
            } else if (statsModel.displayMode == 1) {
                valueText = TimeFormat.formatDuration(displayDuration, multiDayPeriod) + " /d";
            } else {
                if (displayValueRatio == 1.0) {
                    valueText = "100%";
                } else {
                    valueText = "00%";
                }
            }
        } else {
            if (statsModel.displayMode == 0) {
                valueText = TimeFormat.formatDuration(displayDuration, multiDayPeriod);
            } else if (statsModel.displayMode == 1) {
                // Per-day mode divides by dayCount before formatting. For example, 14 hours over 7
                // days shows 2 hours followed by " /d".
                valueText = TimeFormat.formatDuration((long) (displayDuration / statsModel.dayCount), multiDayPeriod) + " /d";
            } else {
                // Percent mode rounds the share. For example, 15 minutes of a 60-minute total
                // gives 0.25 and shows 25%.
                valueText = Math.round(displayValueRatio * 100f) + "%";
            }
        }
        // Text size follows the share through chooseTextSize. In measuring mode this also sizes
        // the sample, so the measured width matches the size the largest value will have.
        float relativeTextSize = statsModel.chooseTextSize(displayValueRatio);
        subtitleView.setTextSize(relativeTextSize);
        subtitleView.setText(valueText);
    }


    /**
     * Recomputes the static multiDayPeriod flag, the static textColumnWidth and this instance's
     * barMaxWidth. The multi-day flag is set for periodMode 4 or 5, and for 6 or 7 once
     * totalDuration reaches ten days. Call it after the model is processed and before rows are
     * bound.
     */
    public final void updateWidths(Context theContext) {

        // 864000000 ms = ten days
        multiDayPeriod = (statsModel.periodMode == 4 || statsModel.periodMode == 5
                || (statsModel.periodMode == 6 && statsModel.totalDuration >= 864000000L) || (statsModel.periodMode == 7 && statsModel.totalDuration >= 864000000L));

        long maxActivityDuration = 0L;
        // Modes 2 and 8 size the column from maxDuration, the listed modes from maxValue, and any
        // other mode leaves the maximum at 0.
        if (statsModel.dataMode == 0 || statsModel.dataMode == 5 || statsModel.dataMode == 3
                || statsModel.dataMode == 4 || statsModel.dataMode == 6 || statsModel.dataMode == 7 || statsModel.dataMode == 1) {
            maxActivityDuration = (long) statsModel.maxValue;
        } else if (statsModel.dataMode == 2 || statsModel.dataMode == 8) {
            maxActivityDuration = statsModel.maxDuration;
        }
        // Without a positive maximum or a context, the default column of 56 dp plus 12 dp is used.
        if (maxActivityDuration > 0 && theContext != null) {
            // Measure the widest value text to size the text column
            TextView tempLeftTextView = new TextView(theContext);
            tempLeftTextView.setVisibility(View.VISIBLE);

            // Formats the largest value as a measuring sample in a throwaway TextView, so the
            // column is as wide as the widest value text any row should need.
            setValueText(maxActivityDuration, statsModel.totalDuration, tempLeftTextView, true);
            tempLeftTextView.measure(widthSpec, exactHeightSpec);

            int valueTextWidth = tempLeftTextView.getMeasuredWidth();

            // A zero measurement falls back to the default column width instead of a bare 12 dp.
            if (valueTextWidth == 0) {
                textColumnWidth = ActivityIconManager.dp56 + ActivityIconManager.dp12;
            } else {
                textColumnWidth = valueTextWidth + ActivityIconManager.dp12;
            }
        } else {
            textColumnWidth = ActivityIconManager.dp56 + ActivityIconManager.dp12;
        }
        // For example, with a 1080 px screen, 168 px for 56 dp, a 236 px column and 48 px for 16
        // dp, the bar gets 1080 − 168 − 236 − 48 = 628 px, minus any reserved width.
        barMaxWidth = ActivityIconManager.getScreenWidth(activity) - ActivityIconManager.dp56 - textColumnWidth - ActivityIconManager.dp16;
        if (reservedWidth != 0) {
            barMaxWidth = barMaxWidth - reservedWidth;
        }


    }


    /**
     * Starts StatsDetailsActivity for a result with request code 1006. It passes the chosen row
     * (type 1 for a category header, 2 for an activity row, with object and sub ids) plus the
     * model's period mode, data mode and range, so the details screen can rebuild the same
     * selection.
     */
    public final void openDetails(int type, long objectId, long subId) {
        if (activity != null) {
            Intent intent = new Intent(activity, StatsDetailsActivity.class);

            intent.putExtra("filter_type", type);
            intent.putExtra("category", objectId);
            intent.putExtra("activity", subId);
            // Tells the details screen whether this model is a DefaultStatsList.
            intent.putExtra("INTENT_USE_TAB_SHARED_LIST", statsModel instanceof DefaultStatsList);
            intent.putExtra("INTENT_PERIOD_MODE", statsModel.periodMode);
            intent.putExtra("INTENT_DATA_MODE", statsModel.dataMode);
            intent.putExtra("INTENT_PERIOD_START", statsModel.startRange.toInt());
            intent.putExtra("INTENT_PERIOD_END", statsModel.endRange.toInt());

            activity.startActivityForResult(intent, 1006);
        }
    }

    @Override
    public final void onGroupExpanded(int groupPosition) {
        // Records the expanded group under its id before handing over to the parent class, which
        // must still run for the expansion to proceed.
        long categoryId = getGroupId(groupPosition);
        expandedGroups.put(categoryId, groupPosition);
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public final void onGroupCollapsed(int groupPosition) {
        // Forgets the collapsed group, then lets the parent class finish the collapse.
        long categoryId = getGroupId(groupPosition);
        if (expandedGroups.containsKey(categoryId)) {
            expandedGroups.remove(categoryId);
        }
        super.onGroupCollapsed(groupPosition);
    }


    /**
     * Maps movement ids 1 to 4 to fixed labels, comparing after a cast to int. Any other value
     * returns an empty string.
     */
    private static String getActivityName(long id) {
        switch ((int) id) {
            case 1:
                return "WALK";
            case 2:
                return "BICYCLE";
            case 3:
                return "VEHICLE";
            case 4:
                return "RUN";
        }
        return "";
    }
}
