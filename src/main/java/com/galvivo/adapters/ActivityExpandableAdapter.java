/*
 * Shows activities grouped by category in an expandable list. Each group row and child row can
 * switch into an edit mode. rebuildGroups builds one group per id in categoryIds and fills it from
 * activityCategoryMap; the result is kept in groups and then copied or filtered into
 * displayedGroups, which every position-based adapter method reads. A child row can be
 * long-pressed and dragged onto another group header, which saves the move and shifts the item in
 * memory. Before a row enters edit mode, the click handlers return the row being edited to view
 * mode. The dialog helpers and this package's listener classes share the editing fields and the
 * classification ids.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.design.b.a_2;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.R;
import com.galvivo.location.Subscription;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.DataCache;
import com.galvivo.data.DataMaintenance;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.StatsDetailsActivity;
import com.galvivo.ui.activitypicker.InputListDialog;
import com.galvivo.ui.customUI.AnimatedExpandableListAdapter;
import com.galvivo.ui.customUI.AnimatedExpandableListView;
import com.galvivo.ui.customUI.colorPickers.ColorPickedListener;
import com.galvivo.ui.customUI.colorPickers.ColorPickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ActivityExpandableAdapter extends AnimatedExpandableListAdapter implements Filterable {

    public static final String TAG = "ab";
    public Activity activity;
    /**
     * Set by a child row's long-press when a drag starts and read by the drop handler of whichever
     * group row receives it; -1 until the first drag.
     */
    static int dragChildPosition = -1;
    static int dragGroupPosition = -1;
    /**
     * This and traceLogs copy Subscription.isSyncing once, when the class loads, so later changes
     * to that flag do not reach them.
     */
    static boolean debugLogs = Subscription.isSyncing;
    private static boolean traceLogs = Subscription.isSyncing;
    ErrorLogger logger = a_2.crashLogger.withTag(TAG);
    /**
     * Kept on the adapter so that the edit-classification listeners (cancel, update, delete) can
     * dismiss it through their adapter reference.
     */
    AlertDialog classificationDialog;
    AnimatedExpandableListView listView;
    // all groups, used to look up a group id by its position
    private static ArrayList<ActivityGroup> allGroups = new ArrayList<>();
    /**
     * 0 means unfiltered; applyFilter stores any other value and picks its per-activity test from
     * it.
     */
    private int filterType = 0;
    /**
     * Static flag set by showCategoryPicker; saveActivityEdit commits the picked category only
     * while it is true, then clears it.
     */
    static boolean categoryEditPending = false;
    /**
     * The full set of groups; displayedGroups holds these same objects when unfiltered, and
     * filtered copies of them otherwise.
     */
    ArrayList<ActivityGroup> groups = new ArrayList<>();
    ArrayList<ActivityGroup> displayedGroups = new ArrayList<>();
    /**
     * Puts the group with id 0 after the others and orders the rest by name; for example ids 0, 5
     * "Work", 3 "Home" sort as Home, Work, then id 0.
     */
    private static final Comparator<ActivityGroup> groupComparator = new Comparator<ActivityGroup>() {
        @Override
        public int compare(final ActivityGroup object1, final ActivityGroup object2) {
            if(object1.id == 0)
                return 1;
            if(object2.id == 0)
                return -1;
            return object1.name.compareTo(object2.name);
        }
    };
    /**
     * Same rule for children: id 0 goes last, and the others are ordered by description rather
     * than by name.
     */
    private static final Comparator<ActivityItem> childComparator = new Comparator<ActivityItem>() {
        @Override
        public int compare(final ActivityItem object1, final ActivityItem object2) {
            if(object1.id == 0)
                return 1;
            if(object2.id == 0)
                return -1;
            return object1.description.compareTo(object2.description);
        }
    };
    private LayoutInflater inflater;
    /**
     * A snapshot of activity id to category id, read by rebuildGroups; only refresh reloads it.
     */
    private HashMap<Long, Long> activityCategoryMap = ActivityCache.getParentMap();
    /**
     * Category ids in the key order of a_2.categories; rebuildGroups makes one group per entry,
     * removeCategory drops entries, and refresh reloads the list.
     */
    private ArrayList<Long> categoryIds = new ArrayList<>(a_2.categories.keySet());
    static Paint sPaint;
    /**
     * Id of the child row in edit mode, or -1 when no child is being edited.
     */
    long editingActivityId = -1;
    /**
     * Source and target of the classification being edited; showEditClassification seeds them and
     * the picker listeners overwrite them.
     */
    long classifyFromId, classifyToId;
    /**
     * The category id and position of the group row in edit mode, both -1 when none;
     * editingGroupHolder is that row's holder.
     */
    long editingCategoryId = -1;
    boolean hasPendingSelection = false;
    int editingCategoryPosition = -1;
    SectionViewHolder editingGroupHolder = null;
    /**
     * Holder of the child row in edit mode, used to put it back into view mode when another row is
     * clicked.
     */
    ActivityViewHolder editingChildHolder = null;
    /**
     * Loaded once in the constructor and used only by isExcluded for filter type 4; refresh does
     * not reload it.
     */
    private ArrayList<Long> hiddenActivityIds = new ArrayList<>();
    private Filter filter;

    /**
     * Builds the groups before copying them into displayedGroups, so the list shows the sorted
     * groups from the first draw.
     */
    public ActivityExpandableAdapter(Context context, Activity activity, AnimatedExpandableListView listView) {

        this.inflater = LayoutInflater.from(context);

        hiddenActivityIds = DataCache.getAllIds();
        this.rebuildGroups();

        this.displayedGroups.addAll(this.groups);
        // Only the first adapter created while allGroups is empty fills it; later adapters leave
        // it alone until refresh clears and refills it.
        if(allGroups.isEmpty())
            allGroups.addAll(groups);
        this.activity = activity;
        this.filter = new ActivityFilter(this);
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public final View getRealChildView(final int groupPosition, final int childPosition,
                                   boolean isLastChild, View convertView, ViewGroup parent) {
        final ActivityItem activityItem = getChildItem(groupPosition, childPosition);

        final Activity2 activityRecord = ActivityCache.getActivity(activityItem.id);
        ActivityViewHolder holder;
        // A view without a tag holder is treated like a new one and inflated fresh, so every view
        // handed back carries an ActivityViewHolder tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ActivityViewHolder(this);
            convertView = inflater.inflate(R.layout.item_activity_child, parent, false);

            holder.viewLayout = (RelativeLayout) convertView.findViewById(R.id.item_activity_child_display);
            holder.nameText = (TextView) convertView.findViewById(R.id.textTitle_child_activities);
            holder.viewIcon = (ImageView) convertView.findViewById(R.id.img_item_child_activities);

            holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.item_activity_child_edit);
            holder.editName = (EditText) convertView.findViewById(R.id.edit_activity_name);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.img_item_child_activities_edit);
            holder.classifiedIcon = (ImageView) convertView.findViewById(R.id.img_display_extras_activities);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.btn_edit_valid_activities);
            holder.ignoreIcon = (ImageView) convertView.findViewById(R.id.btn_stat_valid_activities);
            convertView.findViewById(R.id.vdown_child);
            convertView.findViewById(R.id.vup_child);
            holder.colorIcon = (ImageView) convertView.findViewById(R.id.tv_category_activity_myactivities_edit);
            holder.defaultIcon = (ImageView) convertView.findViewById(R.id.btn_edit_remove);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_info);
            holder.classifyIcon = (ImageView) convertView.findViewById(R.id.btn_edit_classification_activities_on);
            holder.classifiedClassifyIcon = (ImageView) convertView.findViewById(R.id.btn_edit_classification_activities_off);
            holder.ignoreToggleIcon = (ImageView) convertView.findViewById(R.id.btn_edit_ignore_activities_on);
            holder.ignoredToggleIcon = (ImageView) convertView.findViewById(R.id.btn_edit_ignore_activities_off);
            holder.privateIcon = (ImageView) convertView.findViewById(R.id.im_private_activity_myactivities_edit_on);
            holder.privateSetIcon = (ImageView) convertView.findViewById(R.id.im_private_activity_myactivities_edit_off);

            // Set from the activity shown in this row. A recycled holder is set again below.
            holder.selected = activityRecord != null && activityRecord.isHidden();

            convertView.setTag(holder);
        } else {
            holder = (ActivityViewHolder) convertView.getTag();
            holder.selected = activityRecord != null && activityRecord.isHidden();
        }

        // holder is assigned in two branches, so it is not effectively final; this copy lets the
        // anonymous listeners below use it.
        final ActivityViewHolder holder1 = holder;
        final TextView nameView = holder.nameText;
        holder.nameText.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // 0, 1 and 3 are MotionEvent's down, up and cancel actions: the name turns gray
                // while pressed and clears on release or cancel. Returning false leaves the event
                // unconsumed, so the long-click and click listeners still fire.
                if (motionEvent.getAction() == 0) {
                    view.setBackgroundColor(Color.LTGRAY);
                } else if (motionEvent.getAction() == 1) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                } else if (motionEvent.getAction() == 3) {
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // The drag payload is the activity id as text; the drop handler in getGroupView
                // parses it back with Long.parseLong and saves the move.
                ClipData data = ClipData.newPlainText(String.valueOf(activityItem.id), String.valueOf(activityItem.id));
                ActivityDragShadowBuilder shadowBuilder = new ActivityDragShadowBuilder(nameView);
                boolean success;
                // The source positions go into the static fields because the drop is handled by
                // the target group row's listener, which reads them to move the ActivityItem in
                // displayedGroups.
                dragChildPosition = childPosition;
                dragGroupPosition = groupPosition;
                // startDragAndDrop exists from API 24; older devices use the deprecated startDrag
                // with the same arguments.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    success = v.startDragAndDrop(data, shadowBuilder, null, 0);
                } else {
                    //noinspection deprecation
                    success = v.startDrag(data, shadowBuilder, null, 0);
                }
                // Clears the gray background left by the touch-down highlight once the drag has
                // started.
                v.setBackgroundColor(Color.TRANSPARENT);
                return success;
            }
        });

        // Only the row whose activity id matches editingActivityId is bound in edit mode; a row
        // whose activity is missing from the cache always binds in view mode.
        if (activityRecord != null && activityRecord.id == editingActivityId) {
            holder.bindEditMode(activityItem, groupPosition, childPosition);
        } else {
            holder.bindViewMode(activityRecord);
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Before this row enters edit mode, whichever row is being edited goes back to
                    // view mode: a child through its holder, or a category by re-showing its
                    // header under the id found from its header text.
                    if (editingActivityId != -1) {
                        editingChildHolder.bindViewMode(ActivityCache.getActivity(editingActivityId));
                    } else if (editingCategoryPosition != -1) {
                        long categoryId = a_2.findCategoryIgnoringCase(editingGroupHolder.headerText.getText().toString());
                        editingGroupHolder.showHeader(categoryId);
                        editingCategoryId = -1;
                        editingCategoryPosition = -1;
                    }
                    // Rows whose activity is not in ActivityCache close any open edit but never
                    // enter edit mode themselves.
                    if (activityRecord != null) {
                        editingActivityId = activityItem.id;
                        editingChildHolder = holder1;
                        a_2.analyticsEvents.logEvent("APP_NAV", "myactivities_edit");
                        holder1.bindEditMode(activityItem, groupPosition, childPosition);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Binds one group header. Each bind attaches a drag listener to accept dropped children,
        // and sets the header either into edit mode with rename, color and delete buttons or into
        // view mode with a click handler that starts editing.
        final ActivityGroup activityGroup = getGroupItem(groupPosition);
        final long groupId = activityGroup.id;

        final SectionViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new SectionViewHolder();
            convertView = inflater.inflate(R.layout.item_activitiy_group, parent, false);

            holder.container = (RelativeLayout) convertView.findViewById(R.id.item_category);
            holder.headerText = (TextView) convertView.findViewById(R.id.textTitleGroup);
            holder.headerIconLeft = (ImageView) convertView.findViewById(R.id.row_icon_activity_expend);
            holder.divider = convertView.findViewById(R.id.row_bar_activity_group);
            holder.headerIconRight = (ImageView) convertView.findViewById(R.id.btn_change_color);
            holder.headerIconBottom = (ImageView) convertView.findViewById(R.id.btn_edit_remove_category);
            holder.headerIconTop = (ImageView) convertView.findViewById(R.id.btn_edit_valid_category);
            holder.editText = (EditText) convertView.findViewById(R.id.category_edittext_autocomplete);
            holder.actionRight = convertView.findViewById(R.id.vup);
            holder.actionLeft = convertView.findViewById(R.id.vdown);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }

        // Reset from the stored color on every bind; the color pickers write the same value to
        // both the store and holder.color, so the save button stores what was picked.
        holder.color = a_2.getCategoryColor(groupId);

        holder.container.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                ClipData.Item item;
                switch (event.getAction()) {
                    // Returning true for the drag start keeps this row receiving the later drag
                    // events, including the drop.
                    case DragEvent.ACTION_DRAG_STARTED:
                        return true;
                    // Highlights the header under the dragged item; exited, dropped and ended
                    // clear the highlight again.
                    case DragEvent.ACTION_DRAG_ENTERED:
                        v.setBackgroundColor(Color.LTGRAY);
                        return false;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        return false;
                    case DragEvent.ACTION_DRAG_EXITED:
                        v.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    case DragEvent.ACTION_DROP:
                        item = event.getClipData().getItemAt(0);
                        long childId =  Long.parseLong(item.getText().toString());
                        v.setBackgroundColor(Color.TRANSPARENT);
                        a_2.analyticsEvents.logEvent("APP_NAV", "ActivityDragDrop");
                        // Saves the new category for the activity, then evicts its cached icon so
                        // that the next bind draws it afresh.
                        DataMaintenance.changeActivity(childId, groupId, false,  null);
                        ActivityIconManager.evictIcon(childId);
                        // The item must be appended before the removal: getChildItem reads the
                        // source row by position, so removing first would fetch whatever slid into
                        // that index. Example: dragging child 2 of group 0 onto group 1 appends
                        // getChildItem(0, 2) to group 1, then removes index 2 from group 0.
                        getGroupItem(groupPosition).children.add(getChildItem(dragGroupPosition, dragChildPosition));
                        getGroupItem(dragGroupPosition).children.remove(dragChildPosition);
                        // sortChildren sorts the groups in groups; these are the displayed objects
                        // only when no filter has replaced them with copies.
                        sortChildren();
                        notifyDataSetChanged();
                        return true;
                    case DragEvent.ACTION_DRAG_ENDED:
                        v.setBackgroundColor(Color.TRANSPARENT);
                        return true;
                    default:
                        return true;
                }
            }
        });

        // This header is the category in edit mode, so its three edit buttons get their handlers
        // here on each bind.
        if (groupId == editingCategoryId) {
            holder.showEdit(editingCategoryId);
            if (isExpanded) {
                holder.headerIconLeft.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
            } else {
                holder.headerIconLeft.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
            }

            holder.headerIconRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The picker starts from the category's stored color. A pick is saved to the
                    // store at once and also kept in holder.color.
                    final ColorPickerDialog colorDialog = ColorPickerDialog.newInstance(
                            R.string.color_picker_default_title, a_2.getPickerColors(a_2.appContext),
                            a_2.getCategoryColor(activityGroup.id), 5,
                            a_2.isLargeScreen(a_2.appContext) ? 1 : 2);
                    colorDialog.setColorPickedListener(new ColorPickedListener() {
                        @Override public void onColorPicked(int color) {
                            a_2.setCategoryColor(activityGroup.id, color);
                            holder.color = color;
                            notifyDataSetChanged();
                        }
                    });

                    // Without a host activity, no fragment manager is available, so the color
                    // picker is not shown.
                    if (activity != null) {
                        // Showing a dialog fragment throws IllegalStateException in cases such as
                        // the activity having already saved its state. The catch posts one retry
                        // 100 ms later on mainHandler and drops a second failure.
                        try {
                            colorDialog.show(activity.getFragmentManager(), "colorPickerCategory");
                        } catch (IllegalStateException e) {
                            // Retry once after a short delay
                            a_2.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        colorDialog.show(activity.getFragmentManager(), "colorPickerCategory");
                                    } catch (IllegalStateException e) {
                                        // give up
                                    }
                                }
                            }, 100 /* millis */);
                        }
                    }
                }
            });
            holder.headerIconBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder deleteAlert = new AlertDialog.Builder(activity);
                    deleteAlert.setTitle("Delete category");
                    deleteAlert.setMessage("All corresponding activities will lose their category.");
                    deleteAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // This removes the displayed copy and the entries in groups and
                            // categoryIds. allGroups keeps the deleted category until refresh runs.
                            removeCategory(groupId);
                            // groupPosition is the position captured when this row was bound;
                            // remove(int) drops that index from the displayed list.
                            displayedGroups.remove(groupPosition);
                            DataMaintenance.deleteActivity(groupId);
                            editingCategoryId = -1;
                            editingCategoryPosition = -1;
                            notifyDataSetChanged();                        }
                    });
                    deleteAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Cancel also collapses the group, then closes the dialog.
                            listView.collapseGroupAnimated(groupPosition);
                            dialog.dismiss();
                            // Canceled.
                        }
                    });
                    deleteAlert.show();
                }
            });
            // Saves the edit: the name typed in the edit text and the color held in holder.color
            // are stored for this category, and the header returns to view mode.
            holder.headerIconTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = holder.editText.getText().toString();
                    long categoryId = activityGroup.id;
                    a_2.renameCategory(categoryId, newName);
                    a_2.setCategoryColor(categoryId, holder.color);
                    holder.showHeader(categoryId);
                    editingCategoryId = -1;
                    editingCategoryPosition = -1;
                    if (!displayedGroups.isEmpty()) {
                        displayedGroups.clear();
                    }
                    // Builds fresh group objects from categoryIds and activityCategoryMap as
                    // currently held and re-sorts them. The displayed list is replaced with them,
                    // which also drops any filter applied earlier.
                    rebuildGroups();
                    displayedGroups.addAll(groups);
                    notifyDataSetChanged();
                }
            });
        } else {
            // View mode: clicking the header starts editing, unless the group has id 0.
            holder.showHeader(activityGroup.id);
            if (isExpanded) {
                holder.headerIconLeft.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_up));
            } else {
                holder.headerIconLeft.setImageDrawable(ContextCompat.getDrawable(a_2.appContext, R.drawable.triangle_down));
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group with id 0 never enters edit mode; both comparators also keep it
                    // last.
                    if (activityGroup.id != 0) {
                        // Returns the category or child being edited to view mode before this
                        // header takes over the editing fields.
                        if (editingCategoryPosition != -1) {
                            long categoryId = a_2.findCategoryIgnoringCase(editingGroupHolder.editText.getText().toString());
                            editingGroupHolder.showHeader(categoryId);
                        } else if (editingActivityId != -1) {
                            editingChildHolder.bindViewMode(ActivityCache.getActivity(editingActivityId));
                            editingActivityId = -1;
                        }
                        editingCategoryPosition = groupPosition;
                        editingGroupHolder = holder;
                        editingCategoryId = groupId;
                        holder.showEdit(editingCategoryId);

                        // showEdit ran here without notifyDataSetChanged, so the edit-mode branch
                        // of this bind never ran; the same three handlers are attached here
                        // instead.
                        holder.headerIconRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                final ColorPickerDialog colorDialog = ColorPickerDialog.newInstance(
                                        R.string.color_picker_default_title, a_2.getPickerColors(a_2.appContext),
                                        a_2.getCategoryColor(activityGroup.id), 5,
                                        a_2.isLargeScreen(a_2.appContext) ? 1 : 2);
                                colorDialog.setColorPickedListener(new ColorPickedListener() {
                                    @Override public void onColorPicked(int color) {
                                        a_2.setCategoryColor(activityGroup.id, color);
                                        holder.color = color;
                                        notifyDataSetChanged();
                                    }
                                });

                                if (activity != null) {
                                    try {
                                        colorDialog.show(activity.getFragmentManager(), "colorPickerCategory");
                                    } catch (IllegalStateException e) {
                                        // Retry once after a short delay
                                        a_2.mainHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    colorDialog.show(activity.getFragmentManager(), "colorPickerCategory");
                                                } catch (IllegalStateException e) {
                                                    // give up
                                                }
                                            }
                                        }, 100 /* millis */);
                                    }
                                }
                            }
                        });
                        holder.headerIconBottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialog.Builder deleteAlert = new AlertDialog.Builder(activity);
                                deleteAlert.setTitle("Delete category");
                                deleteAlert.setMessage("All corresponding activities will lose their category.");
                                deleteAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        removeCategory(groupId);
                                        displayedGroups.remove(groupPosition);
                                        DataMaintenance.deleteActivity(groupId);
                                        editingCategoryId = -1;
                                        editingCategoryPosition = -1;
                                        notifyDataSetChanged();                        }
                                });
                                deleteAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        listView.collapseGroupAnimated(groupPosition);
                                        dialog.dismiss();
                                        // Canceled.
                                    }
                                });
                                deleteAlert.show();
                            }
                        });
                        holder.headerIconTop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String newName = holder.editText.getText().toString();
                                long categoryId = activityGroup.id;
                                a_2.renameCategory(categoryId, newName);
                                a_2.setCategoryColor(categoryId, holder.color);
                                holder.showHeader(categoryId);
                                editingCategoryId = -1;
                                editingCategoryPosition = -1;
                                if (!displayedGroups.isEmpty()) {
                                    displayedGroups.clear();
                                }
                                rebuildGroups();
                                displayedGroups.addAll(groups);
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
        return convertView;
    }

    public final ActivityItem getChildItem(int groupPosition, int childPosition) {
        // Positions index displayedGroups, so under a filter they refer to the filtered copies and
        // not to groups.
        return displayedGroups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child and group ids are plain positions, so an id changes whenever rows are added,
        // removed or re-sorted.
        return childPosition;
    }

    @Override
    public final int getRealChildrenCount(int groupPosition) {

        ActivityGroup group = displayedGroups.get(groupPosition);
        // A null group counts as empty; a position past the end throws from get before this check.
        if (group != null) {
            return group.children.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public final ActivityGroup getGroupItem(int groupPosition) {
        return displayedGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return displayedGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    // Search function
    @Override
    public Filter getFilter() {
        // The constructor already creates the filter, so this branch is reached only if the field
        // has been cleared.
        if (this.filter == null) {
            this.filter = new ActivityFilter(this);
        }
        return this.filter;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Ends child editing, so the edited row binds in view mode when the group is expanded
        // again.
        editingActivityId = -1;
    }

    /**
     * Rebuilds groups from categoryIds and activityCategoryMap and sorts them. The cost is pairs
     * times groups. Example: categoryIds [3, 7] and map {10→3, 11→7, 12→9, 0→3} give group 3 with
     * [10] and group 7 with [11]. 12 is dropped because 9 has no group, and activity 0 is skipped.
     */
    final void rebuildGroups() {
        if (!this.groups.isEmpty()) {
            this.groups.clear();
        }
        // initialize groups from categoryIds
        for (Long categoryId : categoryIds) {
            ActivityGroup activityGroup = new ActivityGroup(categoryId);
            groups.add(activityGroup);
        }
        // fill groups from the (activity, category) pairs
        for (Map.Entry<Long, Long> entry : activityCategoryMap.entrySet()) {
            long activityId = entry.getKey();
            long categoryId = entry.getValue();
            for (ActivityGroup ag : groups) {
                if (categoryId == ag.id && activityId != 0) {
                    ActivityItem vc = new ActivityItem(activityId);
                    ag.children.add(vc);
                }
            }
        }
        // Groups are sorted first, then the children inside each group.
        sortGroups();
    }

    final void sortGroups(){
        Collections.sort(this.groups, groupComparator);
        sortChildren();
    }

    final void sortChildren() {

        // Only the groups in groups are sorted; filtered copies in displayedGroups keep the order
        // they were built with.
        for (ActivityGroup ag : this.groups) {
            Collections.sort(ag.children, childComparator);
        }
    }

    /**
     * Looks up a group id by position in the static allGroups; a position outside the list returns
     * 0. Example: ids [3, 7] give 7 for position 1 and 0 for position 5. The 0 is the same value
     * as the id of the group that sorts last.
     */
    public static long getGroupIdAt(int position) {
        for (int i = 0; i < allGroups.size(); i++) {
            long id = allGroups.get(i).id;
            if (i == position) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Reloads the category ids and the activity-to-category map from their sources, then rebuilds
     * groups, the displayed list and the static allGroups. Any active filter is dropped.
     */
    public final void refresh() {

        this.groups.clear();
        allGroups.clear();
        displayedGroups.clear();
        categoryIds = new ArrayList<>(a_2.categories.keySet());
        activityCategoryMap = ActivityCache.getParentMap();
        this.rebuildGroups();
        this.displayedGroups.addAll(this.groups);
        allGroups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Type 0 restores all groups and collapses them. Any other type builds filtered copies of each
     * group that has a matching child, keeping the group order and child order of groups. The
     * copies share the same ActivityItem objects.
     */
    public final void applyFilter(LinearLayout noFilterList, int filterType) {

        ArrayList<ActivityGroup> result = new ArrayList<>();
        this.filterType = filterType;

        if (this.filterType == 0) {
            displayedGroups.clear();
            displayedGroups.addAll(groups);
            // Collapses as many rows as groups holds, which is the number of rows now displayed.
            for (int i = 0; i < groups.size(); i++) {
                listView.collapseGroupAnimated(i);
            }
        } else {
            for (ActivityGroup group : groups) {
                for (ActivityItem item : group.children) {
                    long activityId = item.id;
                    Activity2 activity = ActivityCache.getActivity(activityId);
                    boolean select;
                    // Activities missing from ActivityCache never match any filter type.
                    if (activity != null) {
                        switch (this.filterType) {
                            case 0:
                                select = true;
                                break;
                            case 1:
                                select = activity.ignored;
                                break;
                            case 2:
                                // Keeps activities with a positive classification that points to
                                // another activity; for example, activity 10 classified as 12 is
                                // kept, but classified as 10 it is not.
                                select = activity.classification > 0 && (activity.classification != activityId);
                                break;
                            case 3:
                                select = activity.flagged;
                                break;
                            case 4:
                                // Checks hiddenActivityIds, which was loaded from DataCache when
                                // the adapter was built.
                                select = isExcluded(activity);
                                break;
                            case 5:
                                select = activity.type == 1;
                                break;
                            case 6:
                                select = activity.type == 2;
                                break;
                            case 7:
                                select = activity.type == 4;
                                break;
                            case 8:
                                select = activity.isHidden();
                                break;
                            default:
                                select = false;
                        }
                    } else {
                        select = false;
                    }
                    if (select) {
                        boolean foundParent = false;
                        // Looks for an existing copy of this group in result; the first matching
                        // child creates the copy and later children are appended to it.
                        for (ActivityGroup parentGroup : result) {
                            if (parentGroup.id == group.id) {
                                parentGroup.children.add(item);
                                foundParent = true;
                            }
                        }
                        if (!foundParent) {
                            ActivityGroup filteredGroup = new ActivityGroup(group.id);
                            filteredGroup.children.add(item);
                            result.add(filteredGroup);
                        }
                    }
                }
            }
            // With no match, the no-results layout is shown and displayedGroups keeps what it
            // showed before.
            if (result.isEmpty() || result.size() == 0) {
                noFilterList.setVisibility(View.VISIBLE);
            } else {
                displayedGroups.clear();
                displayedGroups.addAll(result);
                // Every filtered group is expanded, so the matching children are visible at once.
                for (int i = 0; i < displayedGroups.size(); i++) {
                    listView.expandGroupAnimated(i);
                }
                noFilterList.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    // Runs for both branches, so returning to type 0 also hides the no-results layout.
    if (filterType==0) {
        noFilterList.setVisibility(View.GONE);
    }
    }

    private void removeCategory(long categoryId) {
        // Boxing the id makes remove match the value rather than an index; this removes the first
        // entry equal to it.
        categoryIds.remove(Long.valueOf(categoryId));
        // Walks backwards so that removing an entry does not shift the next one out of the loop.
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).id == categoryId) {
                groups.remove(i);
            }
        }
    }

    boolean isExcluded(Activity2 activity) {
        // A null activity or a null id list counts as not excluded.
        return activity != null && hiddenActivityIds != null
                && hiddenActivityIds.contains(activity.id);
    }

    public final boolean cancelEditing() {
        // Returns true only when a child row was in edit mode; in that case it leaves edit mode
        // and redraws.
        if (editingActivityId == -1) {
            return false;
        } else {
            editingActivityId = -1;
            notifyDataSetChanged();
            return true;
        }
    }

    void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new MessageOkListener(this));
        builder.show();
    }

    void showEditClassification(long activityId) {
        // The dialog starts from the stored classification target of this activity, shown with its
        // name and icon next to the source.
        classifyToId = ActivityCache.getInterval(activityId);
        classifyFromId = activityId;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.classification_pop, null);
        builder.setView(view);
        ImageView validButton = (ImageView) view.findViewById(R.id.btn_valid_classification);
        ImageView cancelButton = (ImageView) view.findViewById(R.id.btn_cancel_classification);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.btn_delete_classification);
        deleteButton.setVisibility(View.VISIBLE);
        ImageView fromIcon = (ImageView) view.findViewById(R.id.ic_classify_from);
        ImageView toIcon = (ImageView) view.findViewById(R.id.ic_classify_to);
        TextView fromText = (TextView) view.findViewById(R.id.tv_classify_from);
        TextView toText = (TextView) view.findViewById(R.id.tv_classify_to);
        // Stored in the field rather than a local, because ClassificationCancelListener,
        // ClassificationUpdateListener and ClassificationDeleteListener dismiss it through the
        // adapter.
        classificationDialog = builder.create();
        toText.setVisibility(View.VISIBLE);
        toIcon.setVisibility(View.VISIBLE);
        ActivityIconManager.bindIcon(fromIcon, classifyFromId, null, true, false, 1, 0);
        ActivityIconManager.bindIcon(toIcon, classifyToId, null, true, false, 1, 0);
        toText.setText(ActivityCache.getName(classifyToId));
        fromText.setText(ActivityCache.getName(classifyFromId));
        // Both pickers write their choice into classifyFromId or classifyToId, which the valid
        // button then saves.
        fromText.setOnClickListener(new ClassificationFromPicker(this, fromText, fromIcon));
        toText.setOnClickListener(new ClassificationToPicker(this, toText, toIcon));
        validButton.setOnClickListener(new ClassificationUpdateListener(this, fromText, toText));
        deleteButton.setOnClickListener(new ClassificationDeleteListener(this));
        cancelButton.setOnClickListener(new ClassificationCancelListener(this));
        classificationDialog.show();
    }

    void showNewClassification(Activity2 activityRecord) {
        classifyFromId = activityRecord.id;
        // Only premium users get the new-classification dialog; others get a subscribe prompt
        // instead.
        if (Subscription.isPremium()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.classification_pop, null);
            builder.setView(view);
            ImageView validButton = (ImageView) view.findViewById(R.id.btn_valid_classification);
            ImageView cancelButton = (ImageView) view.findViewById(R.id.btn_cancel_classification);
            ((ImageView) view.findViewById(R.id.btn_delete_classification)).setVisibility(View.GONE);
            ImageView fromIcon = (ImageView) view.findViewById(R.id.ic_classify_from);
            ImageView toIcon = (ImageView) view.findViewById(R.id.ic_classify_to);
            TextView fromText = (TextView) view.findViewById(R.id.tv_classify_from);
            TextView toText = (TextView) view.findViewById(R.id.tv_classify_to);
            TextView titleText = (TextView) view.findViewById(R.id.tv_title_classification);
            // This dialog stays local and is handed to its confirm and cancel listeners, since the
            // delete button is hidden and the shared field is not used.
            AlertDialog dialog = builder.create();
            titleText.setText("New classification");
            fromText.setText(activityRecord.fullName);
            ActivityIconManager.bindIcon(fromIcon, classifyFromId, null, true, false, 1, 0);
            toText.setOnClickListener(new NewClassificationToPicker(this, toText, toIcon));
            validButton.setOnClickListener(new NewClassificationConfirmListener(this, fromText, toText, dialog));
            cancelButton.setOnClickListener(new NewClassificationCancelListener(this, dialog));
            dialog.show();
            return;
        }
        // Shown to non-premium users; Subscribe opens the billing screen and Cancel closes the
        // prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("New classification");
        builder.setMessage("Classifications are only available to premium users");
        builder.setPositiveButton("Subscribe", new ClassificationSubscribeListener(this));
        builder.setNegativeButton("Cancel", new ClassifySubscribeCancelListener(this));
        builder.create().show();
    }

    void toggleFlagged(Activity2 activityRecord) {
        // Writes the opposite of the record's flagged value through ActivityCache.setPinned.
        if (activityRecord.flagged) {
            ActivityCache.setPinned(activityRecord.id, false);
            return;
        }
        ActivityCache.setPinned(activityRecord.id, true);
    }

    void showIgnoreDialog(ActivityItem item) {
        Activity2 activityRecord = ActivityCache.getActivity(item.id);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // No dialog appears when the activity is not in the cache.
        if (activityRecord != null) {
            // The message depends on the current ignored state; the confirm listener flips that
            // state.
            if (activityRecord.ignored) {
                builder.setMessage("The activity will be guessed again");
                builder.setTitle("Ignore activity");
            } else {
                builder.setMessage("The activity will stay in your past history but will not be guessed again.");
                builder.setTitle("Ignore activity");
            }
            builder.setPositiveButton("OK", new IgnoreActivityConfirmListener(this, activityRecord));
            builder.setNegativeButton("Cancel", new IgnoreActivityCancelListener(this));
            builder.show();
        }
    }

    void showRenameNotAllowed(Activity2 activityRecord) {
        String title = "";
        String message = "";
        // The type branch picks a message first, then the defaultId checks overwrite it. Example:
        // type 4 with defaultId 64 ends with the message from the defaultId check. Other values
        // leave title and message empty.
        if (activityRecord.type == 1) {
            title = "Activity Renaming";
            message = " Cannot Rename Phone Activities";
        } else if (activityRecord.type == 4) {
            title = "Activity Renaming";
            message = "Cannot Rename Contact Activities";
        } else if (activityRecord.type == 2) {
            title = "Activity Renaming";
            message = "Cannot Rename Computer Activities";
        }
        if (activityRecord.defaultId == 64) {
            title = "Activity Renaming";
            message = "Cannot Rename Phone Activities";
        } else if (activityRecord.defaultId == 12) {
            title = "Activity Renaming";
            message = "Cannot Rename Computer Activities";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new RenameNoticeOkListener(this));
        builder.show();
    }

    void goToStats(int groupPosition, long categoryId, long activityId) {
        // The stats screen receives this category id and activity id, along with the fixed extras
        // filter_type 2 and INTENT_PERIOD_MODE 6.
        Intent intent = new Intent(activity, StatsDetailsActivity.class);
        intent.putExtra("filter_type", 2);
        intent.putExtra("category", categoryId);
        intent.putExtra("activity", activityId);
        intent.putExtra("INTENT_PERIOD_MODE", 6);
        activity.startActivity(intent);
    }

    void showCategoryPicker(ActivityViewHolder holder, ActivityItem item) {
        // Marks a category edit as pending. CategoryChangeCallback stores the picked category id
        // in colorIcon's content description, and saveActivityEdit commits it.
        categoryEditPending = true;
        InputListDialog picker = new InputListDialog(activity);
        picker.setCustomSelection(item.id, holder.selected);
        picker.setListener(new CategoryChangeCallback(this, holder, item));
        picker.show();
    }

    void showDeleteActivity(ActivityItem item, int groupPosition, int childPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Delete activity");
        builder.setMessage("The activity will be removed completely from your history.");
        // The positions are captured now, so the OK handler removes the row that was at those
        // indexes when the dialog opened.
        builder.setPositiveButton("OK", new DeleteActivityOkListener(this, item, groupPosition, childPosition));
        builder.setNegativeButton("Cancel", new DeleteActivityCancelListener(this));
        builder.show();
    }

    /**
     * Saves a child row's edits. The item's name is set to the typed text first, whatever happens
     * to the rename. A pending category from the picker is committed and the data refreshed, and
     * the row returns to view mode.
     */
    void saveActivityEdit(ActivityViewHolder holder, ActivityItem item, int groupPosition, int childPosition) {
        Activity2 activityRecord = ActivityCache.getActivity(item.id);
        if (activityRecord != null) {
            String newName = holder.editName.getText().toString();
            item.name = newName;
            long activityId = item.id;
            // Looks for another activity of the same type with this exact name; 0 means none was
            // found.
            long existingId = ActivityCache.findIdByName(newName, activityRecord.type);
            // Renames when the name is free and non-empty, and offers a merge when another
            // activity has the name. Example: renaming activity 5 to a name held by activity 42
            // opens the merge dialog for 5 and 42. An unchanged name returns 5 itself and saves
            // nothing.
            if (activityId != 0 && existingId == 0 && !newName.isEmpty()) {
                DataMaintenance.renameActivity(activityId, newName);
            } else if (activityId != 0 && existingId != 0 && activityId != existingId) {
                // another activity already has this name: offer to merge them
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Rename activity");
                builder.setMessage("There is already an activity named " + newName + ".\n\nDo you want to merge the activities ?");
                builder.setPositiveButton("OK", new MergeActivitiesOkListener(this, activityId, existingId, groupPosition, childPosition));
                builder.setNegativeButton("Cancel", new RenameMergeCancelListener(this));
                builder.show();
            }
            // The row goes back to view mode at once, even while a merge dialog is still waiting
            // for an answer.
            holder.bindViewMode(ActivityCache.getActivity(item.id));
            sortChildren();
            editingActivityId = -1;
            // The picked category id travels in colorIcon's content description, along with
            // holder.selected as set by the picker callback.
            if (categoryEditPending && holder.colorIcon.getContentDescription() != null) {
                long categoryId = Long.valueOf(holder.colorIcon.getContentDescription().toString());
                DataMaintenance.changeActivity(item.id, categoryId, false, holder.selected);
                categoryEditPending = false;
                // refresh rebuilds everything from freshly loaded data, so the moved activity
                // appears under its new category.
                refresh();
            }
            // Re-sorts the groups and their children so that a renamed row takes its new place
            // before the redraw.
            sortGroups();
            notifyDataSetChanged();
        }
    }

}
