/*
 * Turns the linked chain of TimeSlot objects between firstTimeslot and lastTimeslot into
 * RecyclerView rows: headerCount header rows, then one row per displayed timeslot, then
 * footerCount footer rows. Positions are resolved through two caches that buildPositionMap refills
 * by walking the chain. Per-timeslot TimeslotDisplay state in stateByTimeslot decides which
 * timeslots get a row when a filter or computer grouping is on. The adapter also runs add, edit
 * and multi-edit modes, with their dialogs and action mode. It implements the DisplayListener
 * callbacks, turning group changes, additions and deletions into targeted notify calls or a full
 * onRefresh.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.b.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.galvivo.ActivityRegistry;
import com.galvivo.R;
import com.galvivo.apptracking.TaskGate;
import com.galvivo.data.ActivityCache;
import com.galvivo.data.AppPreferences;
import com.galvivo.data.DataCache;
import com.galvivo.display.DisplayListener;
import com.galvivo.display.GroupDisplay;
import com.galvivo.display.SnapshotHolder;
import com.galvivo.display.StatsList;
import com.galvivo.display.TimeslotDisplay;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.Activity2;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.DayRange;
import com.galvivo.model.Goal;
import com.galvivo.model.Pair;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.AnimationHelper;
import com.galvivo.ui.GraphBuilder;
import com.galvivo.ui.MainActivity;
import com.galvivo.ui.customUI.ColorFadeRecyclerView;
import com.galvivo.ui.debug.ActivityDebugMenu;
import com.galvivo.ui.debug.AppClassificationActivity;
import com.galvivo.ui.debug.CalendarCategorizationActivity;
import com.galvivo.ui.debug.GPSMiningActivity;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, DisplayListener {

    private final static String TAG = TimelineAdapter.class.getSimpleName();

    /**
     * Timeslots picked in multi-edit mode. MultiEditActionCallback edits or deletes them, and
     * clearMultiEditList redraws each one before emptying the list.
     */
    public ArrayList<TimeSlot> multiEditList;
    public boolean multiEditMode = false;
    public boolean isMultiEdit;
    ErrorLogger logger = a_2.crashLogger.a(TAG);

    /**
     * 0 means no filter, and 1 and 2 turn it on. setFilter decides which of filterStart and
     * filterEnd each mode fills, and onRefresh decides how they are matched.
     */
    public int filterMode = 0;
    public boolean filterActive;
    public StatsList filter;
    /**
     * onRefresh compares filterStart with TimeSlot.getTimeValue() or with the parent id of
     * secondLabelId, and compares filterEnd with labelId or secondLabelId.
     */
    public long filterStart;
    public long filterEnd;

    public boolean hasPendingFilter;
    private FooterViewHolder footerHolder;

    public long rangeStart;
    public long rangeEnd;
    /**
     * Filled by the period header: all tracked time of the range, and the filtered activity's share.
     */
    public long totalMillis;
    public long activityMillis;
    public boolean hideActivity;

    /**
     * updateItemCount sets itemCount to headerCount plus footerCount plus the displayed timeslots.
     * onGroupAdded and onGroupDeleted then adjust it by one without a recount.
     */
    public int headerCount;
    public int footerCount;
    public int itemCount;
    /**
     * Inclusive bounds of the chain walked by buildPositionMap, updateItemCount, onRefresh,
     * leaveEditMode and setSelection. applyGroups sets both bounds from a snapshot. For type 0,
     * buildPositionMap and updateItemCount reset lastTimeslot to TimeslotHistory.current before
     * walking.
     */
    public TimeSlot firstTimeslot;
    public TimeSlot lastTimeslot;
    /**
     * Renderer for the row being added or edited, also published as ActivityRegistry.adapter. It
     * is set on entering either mode and cleared on leaving it. isReady and leaveEditMode read its
     * hasChanges and validated state.
     */
    public DetailRenderer addModeHolder;
    private DateNavigationHolder dateHolder;
    private PeriodChartHolder periodHolder;
    public ColorFadeRecyclerView recyclerView;
    public boolean isAddMode;
    public boolean isEditMode;
    /**
     * Adapter position of the row being added or edited. getHeaderId can return -2 for it,
     * onBindHeaderViewHolder hides its header, and the reveal and highlight helpers look up its
     * holder.
     */
    public int editPosition;
    /**
     * When true, positions run from firstTimeslot along next; when false, from lastTimeslot along
     * previous. It also picks the end that add mode uses, where the feedback row sits, and which
     * positions refresh the current-time holder.
     */
    public boolean newestFirst;
    public boolean showDates;
    public boolean useItemIds;
    public boolean showFooter;
    public boolean showGroupHeaders;
    public boolean computerGroupsEnabled;
    public int type; // 0 = timeline, 1 = timeslot detail, 2 and 4 = goal, 3 = period summary
    /**
     * Non-null while this adapter owns a tutorial overlay; showTutorial and ShowTutorialRunnable
     * show nothing while it is set.
     */
    TapTargetView tutorialView;
    public ShortcutViewHolder currentHolder;
    public ListHolderHeaderGoal goalHeaderHolder;
    /**
     * Set by revealEditView when it had to scroll. EditScrollListener highlights the edit row and
     * clears the flag once scrolling goes idle.
     */
    boolean scrollToEditPending;
    public boolean hasAddedTimeslot;

    @Deprecated
    public boolean legacyVisible = false;

    /**
     * Set when a type 0 refresh or group change arrives before a main or tutorial activity is
     * registered in ActivityRegistry; onRefresh clears it once it runs through.
     */
    public boolean pendingDataRefresh;
    public Goal timelineSummary;
    public Activity activity;
    /**
     * adapterId and adapterIdSecondary are reported through getStart and getEnd. For type 0, the
     * walks raise adapterIdSecondary to at least a_2.todayKey.
     */
    public int adapterId;

    public int adapterIdSecondary;

    /**
     * Counts consecutive deferred notifyDataChanged attempts; it resets to 0 on success and stops
     * scheduling at 10.
     */
    private int refreshRetries = 0;

    /**
     * Multi-edit action mode started by updateToolbarView, or null when none is open.
     */
    ActionMode actionMode;
    private ActionMode.Callback actionModeCallback;
    public int mostRecentPosition = RecyclerView.NO_POSITION;
    /**
     * Display state per timeslot, filled lazily by getDisplay and merged with the maps returned by
     * GroupDisplay.buildGroupMap and updateGroups.
     */
    public HashMap<TimeSlot, TimeslotDisplay> stateByTimeslot = new HashMap<>(32);
    /**
     * Cache pair mapping displayed positions to timeslots and back. The two are cleared together
     * and refilled as a whole by buildPositionMap, so a miss in either triggers a full walk of the
     * chain.
     */
    private LinkedHashMap<Integer, TimeSlot> positionToTimeslot = new LinkedHashMap<>(64);
    private LinkedHashMap<TimeSlot, Integer> timeslotToPosition = new LinkedHashMap<>(64);

    /**
     * Row ids of the first unknown, computer and call timeslots met while walking a type 0
     * adapter. 0 means none found yet, and onGroupDeleted resets an id to 0 when its timeslot is
     * deleted.
     */
    public long firstUnknownId = 0;
    public long firstComputerId = 0;
    public long firstCallId = 0;

    public String label;

    /**
     * Derives the layout flags from type. Every known type gets one header row, only types 0 and 1
     * get a footer row, and only type 3 starts with group headers; an unknown type leaves both
     * counts at 0. Stable ids are switched on, so getItemId must keep ids distinct per row. The
     * adapter registers with GroupDisplay at the end, once its fields are set.
     */
    public TimelineAdapter(int id, int weekCount, String label, int type, Activity activity) {
        this.multiEditList = new ArrayList<>();
        this.actionModeCallback = new MultiEditActionCallback(this);
        this.label = label;
        this.type = type;
        if (this.type == 0) {
            this.headerCount = 1;
            this.footerCount = 1;
            this.newestFirst = true;
            this.showDates = true;
            this.useItemIds = true;
            this.showFooter = true;
            this.showGroupHeaders = false;
            // For the timeline with the optional feature on, group states are preloaded and
            // computer timeslots become collapsible groups.
            if (AppPreferences.optionalFeature) {
                this.stateByTimeslot.putAll(GroupDisplay.buildGroupMap());
                this.computerGroupsEnabled = true;
            }
        } else if (this.type == 1) {
            this.headerCount = 1;
            this.footerCount = 1;
            this.newestFirst = true;
            this.useItemIds = false;
            this.showFooter = false;
            this.showGroupHeaders = false;
        } else if (this.type == 2 || this.type == 4) {
            this.headerCount = 1;
            this.footerCount = 0;
            this.newestFirst = false;
            this.useItemIds = true;
            this.showFooter = true;
            this.showGroupHeaders = false;
        } else if (this.type == 3) {
            this.headerCount = 1;
            this.footerCount = 0;
            this.newestFirst = false;
            this.useItemIds = true;
            this.showFooter = true;
            this.showGroupHeaders = true;
        } else {
            new StringBuilder("Incorrect type ").append(this.type);
        }
        this.setHasStableIds(true);
        this.activity = activity;
        this.adapterId = id;
        this.adapterIdSecondary = weekCount;
        GroupDisplay.registerAndUpdate(this, true, null);
        new StringBuilder("New Adapter ").append(this.adapterId).append(" type ").append(this.type);
    }

    /**
     * getStart and getEnd expose adapterId and adapterIdSecondary through the DisplayListener
     * contract.
     */
    @Override
    public final int getStart() {
        return this.adapterId;
    }

    @Override
    public final int getEnd() {
        return this.adapterIdSecondary;
    }

    /**
     * Takes new chain bounds and the edit target from a snapshot. The result is computed before
     * any field changes. It is true when a bound moved or when edit mode must flip, which
     * isEditMode == (initial == null) detects: editing with no initial, or not editing with one.
     * Edit mode is then left or entered to match snapshot.initial.
     */
    @Override
    public final boolean applyGroups(SnapshotHolder snapshot) {
        boolean result = (snapshot.current != this.firstTimeslot) || (snapshot.previous != this.lastTimeslot) || (this.isEditMode == (snapshot.initial == null));
        this.firstTimeslot = snapshot.current;
        this.lastTimeslot = snapshot.previous;
        if (snapshot.initial == null && this.isEditMode) {
            this.leaveEditMode();
        }
        if (snapshot.initial != null && !this.isEditMode) {
            this.enterEditMode(snapshot.initial);
        }
        return result;
    }

    /**
     * Goal types 2 and 3 turn group headers on; no value turns them off again.
     */
    public final void setTimelineSummary(Goal s) {
        this.timelineSummary = s;
        if (this.timelineSummary != null && (this.timelineSummary.type == 2 || this.timelineSummary.type == 3)) {
            this.showGroupHeaders = true;
        }
    }

    /**
     * Returns null for header and footer positions and for positions with no displayed timeslot. A
     * cache miss rebuilds both caches in one walk, so the first lookup after any clear costs a
     * full walk.
     */
    public final TimeSlot getTimeslot(int position) {
        if ((position < this.headerCount || position >= this.itemCount - this.footerCount)) {
            return null;
        }

        // Check if we already computed that position index
        TimeSlot item = this.positionToTimeslot.get(position);
        if (item != null) {
            return item;
        }

        // Rebuild a position index
        item = (TimeSlot) this.buildPositionMap(position, null).second;

        return item;
    }

    /**
     * Returns NO_POSITION for null and for timeslots that get no row, such as hidden ones or those
     * outside the chain bounds. A miss rebuilds the caches in one walk.
     */
    public final int getPosition(TimeSlot timeslot) {
        if (timeslot == null) {
            return RecyclerView.NO_POSITION;
        }

        // Check if we already computed that position index
        Integer position = this.timeslotToPosition.get(timeslot);
        if (position != null) {
            return position;
        }

        // Rebuild a position index
        position = (Integer) this.buildPositionMap(RecyclerView.NO_POSITION, timeslot).first;

        return position;
    }

    /**
     * Refills both caches in one walk. It returns the position of timeslotToFind and the timeslot
     * at positionToFindReturn, left at NO_POSITION or null when absent. Positions start at
     * headerCount and grow only for displayed timeslots. For example, with a filter on,
     * headerCount 1 and hidden flags false, true, false, the first and third timeslots get
     * positions 1 and 2 and the second gets none.
     */
    private Pair<Integer, TimeSlot> buildPositionMap(int positionToFindReturn, TimeSlot timeslotToFind) {
        int pos = RecyclerView.NO_POSITION;
        TimeSlot slot = null;

        if (this.type == 0) {
            this.lastTimeslot = TimeslotHistory.current;
            this.adapterIdSecondary = Math.max(this.adapterIdSecondary, a_2.todayKey);
        }

        // Both caches are emptied first so entries from an older visibility state cannot survive
        // the rebuild.
        this.positionToTimeslot.clear();
        this.timeslotToPosition.clear();

        int position = -1;
        final int headRows = this.headerCount;

        if (this.newestFirst) {
            TimeSlot current = this.firstTimeslot;
            position = headRows;
            while (current != null) {

                // Same display rule as updateItemCount: without a filter, every timeslot except a
                // grouped computer one is shown; otherwise its hidden flag decides. The two must
                // agree, or positions and itemCount drift apart.
                boolean shouldDisplay = (!this.filterActive && (!this.computerGroupsEnabled || !current.isComputer)) || !this.getDisplay(current).hidden;
                if (!shouldDisplay) {
                    // We don't increment position here : not displayed anyway
                } else {
                    this.positionToTimeslot.put(position, current);
                    this.timeslotToPosition.put(current, position);
                    if (position == positionToFindReturn) {
                        slot = current;
                    }
                    if (current == timeslotToFind) {
                        pos = position;
                    }
                    position++;
                }

                // The first-id fields are set only while still 0, so they keep the first match in
                // walk order until onGroupDeleted resets them.
                if (this.type == 0) {
                    if (this.firstUnknownId == 0 && isUnknownTimeslot(current)) {
                        this.firstUnknownId = current.rowId;
                    }
                    if (this.firstComputerId == 0 && isComputerTimeslot(current)) {
                        this.firstComputerId = current.rowId;
                    }
                    if (this.firstCallId == 0 && isCallTimeslot(current)) {
                        this.firstCallId = current.rowId;
                    }
                }

                // The walk stops at lastTimeslot even when the chain continues past it.
                if (current == this.lastTimeslot) {
                    current = null;
                } else {
                    current = current.next;
                }
            }
        } else {
            TimeSlot current = this.lastTimeslot;
            position = headRows;
            while (current != null) {

                boolean shouldDisplay = (!this.filterActive && (!this.computerGroupsEnabled || !current.isComputer)) || !this.getDisplay(current).hidden;
                if (!shouldDisplay) {
                    // We don't increment position here : not displayed anyway
                } else {
                    this.positionToTimeslot.put(position, current);
                    this.timeslotToPosition.put(current, position);
                    if (position == positionToFindReturn) {
                        slot = current;
                    }
                    if (current == timeslotToFind) {
                        pos = position;
                    }
                    position++;
                }

                // The reverse walk ends at firstTimeslot in the same way.
                if (current == this.firstTimeslot) {
                    current = null;
                } else {
                    current = current.previous;
                }
            }
        }
        return new Pair<>(pos, slot);
    }

    @Override
    public long getItemId(int position) {
        if (position < this.headerCount) {
            return -1000 - (this.headerCount - position);
        } else if (position >= this.itemCount - this.footerCount) {
            return -2000 - ((position + this.footerCount) - this.itemCount);
        } else {
            final int type = this.getItemViewType(position);
            final TimeSlot timeSlot = this.getTimeslot(position);
            final long timeslotId = timeSlot == null ? 0 : timeSlot.rowId;
            if (type == 0) {
                // A row without a rowId falls back to an id built from its position.
                if (timeslotId == 0) return -3000 - position;
                return timeslotId;
            } else {
                if (timeslotId == 0) {
                    return (-10000 - type * 1000) - position;
                }
                return (-10000 - type * 1000) - timeslotId;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Recounts rows without touching the caches, which onRefresh clears just before calling this.
     * A timeslot counts unless its display state is hidden and either a filter is on or it is a
     * grouped computer timeslot. For type 0, lastTimeslot is first reset to
     * TimeslotHistory.current, as in buildPositionMap.
     */
    public final void updateItemCount() {
        this.itemCount = this.headerCount + this.footerCount;
        if (this.type == 0) {
            this.lastTimeslot = TimeslotHistory.current;
            this.adapterIdSecondary = Math.max(this.adapterIdSecondary, a_2.todayKey);
        }
        for (TimeSlot t = this.firstTimeslot; t != null; ) {
            boolean isComputedAndCollapsed = false;
            if (this.filterActive || (this.computerGroupsEnabled && t.isComputer)) {
                isComputedAndCollapsed = this.getDisplay(t).hidden;
            }
            if (!isComputedAndCollapsed) {
                this.itemCount++;
            }
            if (t == this.lastTimeslot) {
                t = null;
            } else {
                t = t.next;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_timeslot_computer, parent, false);
            return new ListHolderTimeslotFullGroup(this, view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_full, parent, false);
            return new FirstItemBinder(this, view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_reduced, parent, false);
            return new RowViewHolder2(this, view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
            return new EmptyViewHolder(this, view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_current_bottom, parent, false);
            this.currentHolder = new ShortcutViewHolder(this, view);
            return this.currentHolder;
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_timeline, parent, false);
            this.dateHolder = new DateNavigationHolder(this, view);
            return this.dateHolder;
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_edit_header, parent, false);
            return new ListHolderHeaderGoal(this, view, this.timelineSummary, false);
        } else if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_edit_header, parent, false);
            return new ListHolderHeaderGoal(this, view, this.timelineSummary, true);
        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stats_detail_header, parent, false);
            return new PeriodChartHolder(this, view);
        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer, parent, false);
            this.footerHolder = new FooterViewHolder(this, view);
            return this.footerHolder;
        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_full, parent, false);
            return new ActivityDetailHolder(this, view);
        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_top, parent, false);
            return new EditTutorialHolder(this, view);
        } else if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeslot_feedback, parent, false);
            return new ListHolderTimeslotFeedback(this, view, this.recyclerView, this.activity);
        }
        new StringBuilder("Incorrect type ").append(viewType);
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeSlot timeslot = null;
        if (position >= this.headerCount && position < this.itemCount - this.footerCount) {
            timeslot = this.getTimeslot(position);
            // The first time a timeslot is bound with full display, it is marked highlighted, its
            // durationChanged flag is cleared and the row is saved through DataCache.saveRow; the
            // highlighted flag makes later binds skip the save.
            if (timeslot != null && timeslot.highlighted == false && this.getDisplay(timeslot).displayFull) {
                timeslot.highlighted = true;
                timeslot.durationChanged = false;
                DataCache.saveRow(timeslot, true);
            }
            if (AppPreferences.debug && timeslot != null && !timeslot.durationChanged && timeslot != TimeslotHistory.current) {
                new StringBuilder("Not saved : ").append(new Date(timeslot.start)).append(" / ").append(ActivityCache.getName(timeslot.labelId));
            }
            if (AppPreferences.debug && timeslot != null && timeslot != this.firstTimeslot && timeslot.previous == null) {
                new StringBuilder("Incorrect timeslot without previous : ").append(new Date(timeslot.start)).append(" / ").append(ActivityCache.getName(timeslot.labelId));
            }
            if (AppPreferences.debug && timeslot != null && timeslot != this.lastTimeslot && timeslot.next == null) {
                new StringBuilder("Incorrect timeslot without next : ").append(new Date(timeslot.start)).append(" / ").append(ActivityCache.getName(timeslot.labelId));
            }
        }
        if (holder instanceof ActivityDetailHolder) {
            ((ActivityDetailHolder) holder).bind(this, timeslot, position, this.type == 0 && position == this.headerCount);
        } else if (holder instanceof FirstItemBinder) {
            ((FirstItemBinder) holder).bind(this, timeslot, position, this.type == 0 && position == this.headerCount);
        } else if (holder instanceof RowViewHolder2) {
            ((RowViewHolder2) holder).bind(this, timeslot, position);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder.noop();
        } else if (holder instanceof ShortcutViewHolder) {
            // Header and footer holders bound here replace the ones recorded at creation, so
            // direct refreshes reach the holder currently on screen.
            this.currentHolder = (ShortcutViewHolder) holder;
            this.currentHolder.setItem(this);
        } else if (holder instanceof DateNavigationHolder) {
            this.dateHolder = (DateNavigationHolder) holder;
            this.dateHolder.bind(this, this.adapterId, this.itemCount - this.headerCount);
        } else if (holder instanceof ListHolderHeaderGoal) {
            this.goalHeaderHolder = (ListHolderHeaderGoal) holder;
            this.goalHeaderHolder.bind(this, this.timelineSummary);
        } else if (holder instanceof PeriodChartHolder) {
            this.periodHolder = (PeriodChartHolder) holder;
            this.periodHolder.bind(this);
        } else if (holder instanceof FooterViewHolder) {
            this.footerHolder = (FooterViewHolder) holder;
            this.footerHolder.bind(this);
        } else if (holder instanceof EditTutorialHolder) {
            ((EditTutorialHolder) holder).bind(this);
        } else if (holder instanceof ListHolderTimeslotFullGroup) {
            ((ListHolderTimeslotFullGroup) holder).bind(this, timeslot, position);
        } else if (holder instanceof ListHolderTimeslotFeedback) {
            ((ListHolderTimeslotFeedback) holder).bind(this, timeslot, position, this.type == 0 && position == this.headerCount);
        } else {
            new StringBuilder("Incorrect type ").append(holder.getClass().toString());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The feedback row sits at position 2 when oldest-first, or three rows above the footer
        // when newest-first (position 16 when itemCount is 20 with one footer). It applies only
        // when ListHolderTimeslotFeedback.shouldAskFeedback() is true.
        boolean askFeedback = ((!this.newestFirst && position == 2) || (this.newestFirst && position == itemCount - footerCount - 3)) && ListHolderTimeslotFeedback.shouldAskFeedback();
        boolean additionalLineCurrent = ListHolderTimeslotFeedback.askEnabled;
        if (position < this.headerCount && this.type == 0) {
            return 10;
        } else if (position >= this.itemCount - this.footerCount && this.type == 0) {
            return 4;
        } else if (position < this.headerCount && this.type == 1) {
            return 5;
        } else if (position < this.headerCount && this.type == 2) {
            return 6;
        } else if (position < this.headerCount && this.type == 4) {
            return 13;
        } else if (position < this.headerCount && this.type == 3) {
            return 7;
        } else if (position >= this.itemCount - this.footerCount) {
            return 8;
        }
        final TimeSlot timeslot = this.getTimeslot(position);
        if (timeslot == null) {
            return 2;
        } else if (timeslot.source != null) {
            // An expanded source also publishes the timeslot and a new DetailRenderer to
            // ActivityRegistry, on every call that reaches this line.
            if (timeslot.source.expanded) {
                ActivityRegistry.settingsHolder = timeslot;
                ActivityRegistry.adapter = new DetailRenderer(timeslot, this.activity, this, false);
            }
            return 9;
        }
        final TimeslotDisplay display = this.getDisplay(timeslot);
        final boolean isGroupedComputer = (timeslot.isComputer && computerGroupsEnabled && display.isHeaderGroup);
        if (!display.displayFull && (display.displayDay || display.displayTime)) {
            // Not selected, but right before or after a selected one
            return 1;
        } else if (!display.hidden) {
            // The chain of type tests here reduces to type == 0.
            return isGroupedComputer ? 11 : (askFeedback && this.type != 2 && this.type != 4 && this.type != 3 && this.type != 1 && this.type == 0 ? 12 : 0);
        }
        return 2;
    }

    @Override
    public final long getHeaderId(int p) {
        TimeSlot timeslot = this.getTimeslot(p);
        if (this.isEditMode && timeslot != null && this.useItemIds) {
            return timeslot.day;
        }
        if (this.isEditMode && p == this.editPosition) {
            return -2L;
        }
        if (timeslot != null && this.useItemIds) {
            return timeslot.day;
        }
        return -1L;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        if (this.type == 0 || this.type == 2 || this.type == 4 || this.type == 3) {
            // Timeslot row
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timeslot_full, parent, false);
            return new TimelineFullHolder(this, view);
        } else {
            // Date row
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_header_date, parent, false);
            return new TimelineHeaderHolder(this, view);
        }
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For the timeline, the edit row's header parts are hidden first. Newest-first headers
        // then show the upper-case day name and date. Oldest-first headers show them only away
        // from position 1 and when the day differs from a default-constructed CalendarDate.
        // Otherwise every header part is hidden.
        if (this.type == 0) {
            LinearLayout row = (LinearLayout) holder.itemView;
            TimeSlot timeSlot2 = this.getTimeslot(position);
            if (timeSlot2 != null) {
                TextView dateTextHeader = (TextView) row.findViewById(R.id.row_header);
                LinearLayout rowTimelineContent = (LinearLayout) row.findViewById(R.id.row_content);
                View timelineTimeSpace = row.findViewById(R.id.row_time_space);
                View upDivider = row.findViewById(R.id.row_divider_up);
                View bottomDivider = row.findViewById(R.id.row_divider_down);
                row.findViewById(R.id.header_calendar_icon);
                CalendarDate d = new CalendarDate(this.getTimeslot(position).day);
                CalendarDate d2 = new CalendarDate();

                if (this.isEditMode && this.editPosition == position) {
                    new StringBuilder("onBindHeaderViewHolder editmode ").append(this.isEditMode).append(" Position ").append(position).append(" ").append(this.editPosition);
                    dateTextHeader.setVisibility(View.GONE);
                    rowTimelineContent.setVisibility(View.GONE);
                    timelineTimeSpace.setVisibility(View.GONE);
                    upDivider.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                }
                if (this.newestFirst && position != RecyclerView.NO_POSITION) {
                    dateTextHeader.setText(TimeFormat.dayName(d.toMillis()).toUpperCase(Locale.US) + " " + TimeFormat.monthDay(d.toMillis()).toUpperCase(Locale.US));
                    timelineTimeSpace.setVisibility(View.GONE);
                    rowTimelineContent.setVisibility(View.GONE);
                    holder.itemView.setBackgroundColor(Color.WHITE);
                } else if (!this.newestFirst && position != 1 && !CalendarDate.areEqual(d, d2)) {
                    dateTextHeader.setText(TimeFormat.dayName(d.toMillis()).toUpperCase(Locale.US) + " " + TimeFormat.monthDay(d.toMillis()).toUpperCase(Locale.US));
                    timelineTimeSpace.setVisibility(View.GONE);
                    rowTimelineContent.setVisibility(View.GONE);
                    holder.itemView.setBackgroundColor(Color.WHITE);
                } else {
                    dateTextHeader.setVisibility(View.GONE);
                    rowTimelineContent.setVisibility(View.GONE);
                    timelineTimeSpace.setVisibility(View.GONE);
                    upDivider.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                }
            }
        } else if (type == 2 || type == 4 || type == 3) {
            LinearLayout row = (LinearLayout) holder.itemView;
            TimeSlot timeSlot2 = this.getTimeslot(position);
            if (timeSlot2 != null) {
                TextView dateTextHeader = (TextView) row.findViewById(R.id.row_header);
                LinearLayout rowTimelineContent = (LinearLayout) row.findViewById(R.id.row_content);
                View timelineTimeSpace = row.findViewById(R.id.row_time_space);
                View upDivider = row.findViewById(R.id.row_divider_up);
                View bottomDivider = row.findViewById(R.id.row_divider_down);
                View bottomSection = row.findViewById(R.id.row_section_bottom);
                View openIcon = row.findViewById(R.id.header_calendar_icon);
                CalendarDate d = new CalendarDate(this.getTimeslot(position).day);
                dateTextHeader.setText(TimeFormat.dayName(d.toMillis()).toUpperCase(Locale.US) + " " + TimeFormat.monthDay(d.toMillis()).toUpperCase(Locale.US));
                timelineTimeSpace.setVisibility(View.GONE);
                bottomSection.setVisibility(View.GONE);
                openIcon.setVisibility(View.GONE);
                rowTimelineContent.setVisibility(View.GONE);
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Mode 0 clears the filter, mode 1 stores startTime only, and mode 2 stores both startTime and
     * endTime. Any other mode only updates filterMode and keeps the previous filter values. The
     * result is that of onRefresh(false, null): true when it ran without a filter, or when
     * oldest-first matching found a timeslot.
     */
    public final boolean setFilter(StatsList filter, int filterMode, long startTime, long endTime) {
        new StringBuilder("filter : ").append(filterMode).append(" ").append(a_2.getCategory(startTime)).append(" ").append(ActivityCache.getName(endTime));
        this.filter = filter;

        this.filterMode = filterMode;
        if (this.filterMode == 0) {
            this.filterActive = false;
            this.filterEnd = 0;
            this.filterStart = 0;
        } else if (this.filterMode == 1) {
            this.filterActive = true;
            this.filterEnd = 0;
            this.filterStart = startTime;
        } else if (this.filterMode == 2) {
            this.filterActive = true;
            this.filterEnd = endTime;
            this.filterStart = startTime;
        }

        return onRefresh(false, null);
    }


    /**
     * A call while a mode is active does not enter add mode: edit mode is left and the call ends.
     * Otherwise the current timeslot is split by TimeslotHistory.splitCurrent and wrapped in an
     * add-mode DetailRenderer. The list then scrolls to the insertion end and that end row is
     * redrawn.
     */
    public final void enterAddMode() {
        if (this.isAddMode || this.isEditMode) {
            if (this.isEditMode) {
                this.leaveEditMode();
            }
            return;
        }
        a_2.analyticsEvents.a("APP_NAV", "timeslot_add");
        Tutorial.advanceCurrentStatus(1);
        if (this.activity instanceof MainActivity) {
            ActivityRegistry.disableSwipe("enterAddMode");
        }
        this.isAddMode = true;
        TimeSlot t = TimeslotHistory.splitCurrent();
        this.addModeHolder = new DetailRenderer(t, this.activity, this, true);
        ActivityRegistry.adapter = this.addModeHolder;
        if (this.recyclerView != null) {
            if (this.newestFirst) {
                this.recyclerView.scrollToEnd();
            } else {
                this.recyclerView.scrollToPositionOffset(0, 1);
            }
        }

        // The add row is the last adapter position when newest-first, and position 0 otherwise;
        // only that row is notified.
        if (this.newestFirst) {
            this.editPosition = this.itemCount - 1;
            this.notifyItemChanged(this.itemCount - 1);
        } else {
            this.editPosition = 0;
            this.notifyItemChanged(0);
        }
        // Refresh the footer for the new mode
        if (this.footerHolder != null) {
            this.footerHolder.updateFooter();
        }
    }

    @Override
    public final boolean isReady() {
        if (this.isAddMode) {
            if (this.addModeHolder != null && this.addModeHolder.hasChanges() && this.activity != null) {
                int pTop = this.getPosition(TimeslotHistory.current);
                boolean modifiedVisible = pTop >= this.recyclerView.getFirstVisiblePosition() && pTop <= recyclerView.getLastVisiblePosition();
                if (modifiedVisible && this.activity != null && !this.activity.isFinishing() && this.activity.getWindow() != null) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
                    dialog.setTitle("Cancel changes ?");
                    dialog.setMessage("Quit the edition and cancel changes, or stay and keep editing.");
                    dialog.setPositiveButton("Quit", new CancelQuitClickListener(this));
                    dialog.setNegativeButton("Stay", new CancelStayClickListener(this));
                    dialog.show();
                    return true;
                }
                return this.leaveAddMode();
            } else {
                return this.leaveAddMode();
            }
        } else if (this.isEditMode) {
            if (this.addModeHolder != null && this.addModeHolder.validated) {
                return true;
            } else if (this.addModeHolder != null && this.addModeHolder.hasChanges() && this.activity != null) {
                int pTop = this.getPosition(this.addModeHolder.timeslot);
                boolean modifiedVisible = pTop >= this.recyclerView.getFirstVisiblePosition() && pTop <= recyclerView.getLastVisiblePosition();
                if (modifiedVisible && this.activity != null && !this.activity.isFinishing() && this.activity.getWindow() != null) {
                    final AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
                    dialog.setTitle("Cancel changes ?");
                    dialog.setMessage("Quit the edition and cancel changes, or stay and keep editing.");
                    dialog.setPositiveButton("Quit", new CancelQuitEditClickListener(this));
                    dialog.setNegativeButton("Stay", new CancelStayEditClickListener(this));
                    dialog.show();
                    return true;
                }
                return this.leaveEditMode();
            }
            return this.leaveEditMode();
        }
        return false;
    }

    /**
     * Returns false when not in add mode. Otherwise it clears the selection, drops the renderer,
     * and redraws the three rows at the add end (the third only when itemCount is above 2). It
     * then scrolls back to that end and refreshes the footer. recyclerView must already be set.
     */
    public final boolean leaveAddMode() {
        if (this.isAddMode) {
            ActivityRegistry.enableSwipe("doLeaveAddMode");
            this.setSelection((ArrayList<TimeSlot>) null);
            if (this.hasAddedTimeslot) {
                this.findViewHolder(this.editPosition);
            }
            this.isAddMode = false;
            this.addModeHolder = null;
            if (this.newestFirst) {
                this.notifyItemChanged(this.itemCount - 1);
                this.notifyItemChanged(this.itemCount - 2);
                if (this.itemCount > 2) {
                    this.notifyItemChanged(this.itemCount - 3);
                }
            } else {
                this.notifyItemChanged(0);
                this.notifyItemChanged(1);
                if (this.itemCount > 2) {
                    this.notifyItemChanged(2);
                }
            }
            if (this.newestFirst) {
                this.recyclerView.scrollToPositionOffset(this.itemCount, 1);
            } else {
                this.recyclerView.scrollToPositionOffset(0, 1);
            }
            if (this.footerHolder != null) {
                this.footerHolder.updateFooter();
            }
            return true;
        }
        return false;
    }

    /**
     * The loop settles the current mode first. In add mode, isReady runs (possibly showing its
     * dialog) and the call ends without editing. In edit mode, the old edition is left and the
     * test repeats. With no mode active and a null timeslot, it returns. So a null t ends any edit
     * mode and starts nothing.
     */
    public final void enterEditMode(TimeSlot t) {
        while (this.isAddMode || this.isEditMode || t == null) {
            if (this.isAddMode) {
                this.isReady();
                return;
            }
            if (!this.isEditMode) {
                return;
            }
            // Leave the current edition before editing this timeslot
            this.leaveEditMode();
        }
        // The same timeslot is stored in the static selection fields of the four debug activities.
        ActivityDebugMenu.selectedTimeslot = t;
        GPSMiningActivity.selectedSlot = t;
        CalendarCategorizationActivity.selectedSlot = t;
        AppClassificationActivity.selectedTimeslot = t;
        this.isEditMode = true;

        // The position comes from getPosition, so it is NO_POSITION when the timeslot has no row,
        // and the scroll below is then skipped.
        this.editPosition = this.getPosition(t);
        Tutorial.advanceCurrentStatus(1);

        new StringBuilder("enterEditMode ").append(this.editPosition).append(" ").append(t.toDebugString());

        // Scroll to the edited row
        if (this.recyclerView != null) {
            // No scroll happens when the row is among the last four positions or is one of the
            // first two visible rows. When it is the last visible row, the target moves 2 or 3
            // rows further, depending on whether the row is taller than rowMargin plus twice
            // rowPadding. When it is at least 5 rows below the first visible row, the target moves
            // 2 rows further. Example: first visible 10, last visible 20, itemCount 40 and edit
            // position 16 scrolls to 18.
            int positionToScroll = this.editPosition;
            if (positionToScroll <= this.itemCount && positionToScroll >= 0) {
                int firstVisibleCompletePosition = this.recyclerView.getFirstVisiblePosition();
                int lastVisibleCompletePosition = this.recyclerView.getLastVisiblePosition();
                if (positionToScroll > itemCount - 5 || positionToScroll == itemCount - 1 || positionToScroll == firstVisibleCompletePosition || positionToScroll == firstVisibleCompletePosition + 1) {
                    // Do nothing
                } else if (positionToScroll == lastVisibleCompletePosition) {
                    int timeslotHeight = ActivityIconManager.getItemHeight(t);
                    if (timeslotHeight > ActivityIconManager.rowMargin + ActivityIconManager.rowPadding * 2) {
                        positionToScroll = positionToScroll + 2;
                    } else {
                        positionToScroll = positionToScroll + 3;
                    }
                    new StringBuilder("Scroll scrollToItem Scroll Last ").append(ActivityIconManager.getItemHeight(t));
                } else {
                    int index = firstVisibleCompletePosition + 5;
                    if (positionToScroll >= index) {
                        // Show more rows below, to give context
                        positionToScroll = positionToScroll + 2;
                    }
                }
                new StringBuilder("Scroll ScrollscrollItem Scroll  FV ").append(this.recyclerView.getFirstVisiblePosition()).append(" EP ").append(this.editPosition).append(" LV ").append(this.recyclerView.getLastVisiblePosition()).append("\n C ").append(itemCount).append(" CC ").append(this.recyclerView.getChildCount()).append("positionToScroll=> ").append(positionToScroll);
                this.recyclerView.smoothScrollToPosition(positionToScroll);
            }
        }
        if (this.activity instanceof MainActivity) {
            ActivityRegistry.disableSwipe("enterEditMode");
        }
        // isCurrent is refreshed before the edit-mode renderer is built and published. A full
        // refresh follows because isEditMode feeds getHeaderId and the header binding of every
        // row.
        t.isCurrent = (t == TimeslotHistory.current);
        this.addModeHolder = new DetailRenderer(t, this.activity, this, false);
        ActivityRegistry.adapter = this.addModeHolder;

        this.notifyDataChanged();

        // Refresh the footer for the new mode
        if (this.footerHolder != null) {
            this.footerHolder.updateFooter();
        }
    }

    /**
     * Returns true when edit or add mode was left, and false otherwise. Leaving edit mode clears
     * the selection, refreshes the list, hides the soft keyboard, may propose shortcuts once and
     * recomputes the computer groups. It then drops the renderer and scrolls to the end when its
     * edit was validated.
     */
    public final boolean leaveEditMode() {
        if (this.isEditMode) {
            this.setSelection((ArrayList<TimeSlot>) null);
            // Invalidate the layout, that will refresh the whole recycler view
            this.notifyDataChanged();
            ActivityRegistry.enableSwipe("doLeaveEditMode");
            if (this.activity instanceof MainActivity) {
                ((MainActivity) this.activity).updateErrorMessages();
            }
            if (this.recyclerView != null && this.recyclerView.getWindowToken() != null) {
                a_2.inputMethodManager.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                recyclerView.clearFocus();
            }
            // Propose the shortcuts once
            if (!AppPreferences.getBoolean(292) && !AppPreferences.getBoolean(15) && !AppPreferences.getBoolean(16) && android.arch.lifecycle.t.getLongestStreak() > 10 && this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                a_2.analyticsEvents.a("APP_NAV", "shortcuts_proposed");
                AppPreferences.setBoolean(292, true);
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity);
                dialog.setTitle("Quicker input with the shortcuts");
                dialog.setMessage("You can edit your timeline quicker by using shortcuts in the timeline and on the lockscreen");
                dialog.setPositiveButton("Activate shortcuts", new ActivateShortcutsClickListener(this));
                dialog.setNegativeButton("Cancel", new CancelShortcutsClickListener(this));
                dialog.show();
            }
            // The mode is cleared before the groups are refreshed, because onGroupChanged below
            // must run outside edit mode.
            this.isEditMode = false;

            // Refresh the computer groups
            TimeSlot t = this.firstTimeslot;
            while (t != null) {
                if (t.source != null) {
                    t.source.close();
                    this.onGroupChanged(t);
                    if (t.previous != null) {
                        this.onGroupChanged(t.previous);
                        TimeslotHistory.refreshTimeslot(t.previous, false, 5);
                    }
                    TimeslotHistory.refreshTimeslot(t, false, 5);
                    if (t.next != null) {
                        this.onGroupChanged(t.next);
                        TimeslotHistory.refreshTimeslot(t.next, false, 5);
                    }
                    new StringBuilder("Computer Group notifyItemChanged: updateGroupComputerTimeslots ").append(ActivityCache.getName(t.labelId));
                    this.stateByTimeslot.putAll(GroupDisplay.updateGroups(t, this.stateByTimeslot));
                }
                if (t == this.lastTimeslot) {
                    t = null;
                } else {
                    t = t.next;
                }
            }

            // Read before addModeHolder is cleared on the next line; in the other order it would
            // always be false.
            boolean addModeSaved = this.addModeHolder != null && this.addModeHolder.validated;

            this.addModeHolder = null;

            // Refresh the footer for the new mode
            if (this.footerHolder != null) {
                this.footerHolder.updateFooter();
            }
            if (this.recyclerView != null) {
                if (this.recyclerView != null) {
                    this.recyclerView.enableScrolling();
                }
                if (addModeSaved) {
                    this.recyclerView.stopScroll();
                    this.recyclerView.scrollToEnd();
                }
            }
            return true;
        } else if (this.isAddMode) {
            this.leaveAddMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Never returns null for a non-null timeslot: a missing state is created with defaults and
     * stored, so later changes to it persist. Callers that read .hidden directly must pass
     * non-null timeslots.
     */
    public final TimeslotDisplay getDisplay(TimeSlot t) {
        if (t == null) {
            return null;
        }
        TimeslotDisplay result = this.stateByTimeslot.get(t);
        if (result != null) {
            return result;
        }
        result = new TimeslotDisplay();
        this.stateByTimeslot.put(t, result);
        return result;
    }

    @Override
    public final boolean onRefresh(boolean fullRefresh, TimeSlot changed) {

        if (this.type == 0 && ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null) {
            // Wait until an activity is registered
            this.pendingDataRefresh = true;
            return false;
        }
        this.pendingDataRefresh = false;
        if (!fullRefresh) {
            GroupDisplay.registerAndUpdate(this, true, changed);
        }

        boolean forcing = true;

        if (this.filterActive) {
            boolean onDateEnd = (this.filterMode == 2);
            boolean onDateStart = (this.filterMode == 1);

            forcing = false;
            // For oldest-first lists, pass one resets every state and marks matches as
            // displayFull. Mode 2 matches filterEnd against labelId or a non-zero secondLabelId.
            // Mode 1 matches filterStart against getTimeValue() or the parent of a non-zero
            // secondLabelId.
            if (!this.newestFirst) {
                // Detect selected items
                for (TimeSlot t = this.firstTimeslot; t != null; ) {

                    TimeslotDisplay state = this.getDisplay(t);
                    state.displayFull = false;
                    state.displayDay = false;
                    state.displayTime = false;
                    state.hidden = false;
                    if (onDateEnd) {
                        if (this.filterEnd == t.labelId) {
                            state.displayFull = true;
                            forcing = true;
                        } else if (t.secondLabelId != 0 && this.filterEnd == t.secondLabelId) {
                            state.displayFull = true;
                            forcing = true;
                        }
                    } else if (onDateStart) {
                        if (this.filterStart == t.getTimeValue()) {
                            state.displayFull = true;
                            forcing = true;
                        } else if (t.secondLabelId != 0 && this.filterStart == ActivityCache.getParentId(t.secondLabelId)) {
                            state.displayFull = true;
                            forcing = true;
                        }
                    }

                    if (t == this.lastTimeslot) {
                        t = null;
                    } else {
                        t = t.next;
                    }
                }

                // Detect before & after, not selected, and validate

                boolean lastWasActive = false;
                // Pass two keeps context around matches: the row just before a match gets
                // displayTime, the last row of a day that had a match gets displayDay, and all
                // other rows are hidden. Example: in a day A, B, C, D where only B matches, A
                // shows its time, B is full, C is hidden and D shows the day.
                for (TimeSlot t = this.firstTimeslot; t != null; ) {
                    TimeslotDisplay state = this.getDisplay(t);
                    if (state.displayFull) {
                        lastWasActive = true;
                    } else if (t.next != null && getDisplay(t.next).displayFull) {
                        state.displayTime = true;
                    }
                    if (t.next == null || (t.next != null && t.day != t.next.day)) {
                        if (!state.displayFull && lastWasActive) {
                            state.displayDay = true;
                        }
                        lastWasActive = false;
                    }
                    // Hide rows that are neither selected nor next to a selection
                    state.hidden = (!state.displayFull && !state.displayDay && !state.displayTime);
                    if (t == this.lastTimeslot) {
                        t = null;
                    } else {
                        t = t.next;
                    }
                }
            }
        }

        // The caches are cleared before the recount so the next lookup rebuilds them under the new
        // visibility.
        this.timeslotToPosition.clear();
        this.positionToTimeslot.clear();
        this.updateItemCount();

        int type = this.type;
        // isMultiEdit is true only for the timeline, and only when its first timeslot's day is
        // later than the day of TimeslotHistory.latest.
        isMultiEdit = (type == 0 && this.firstTimeslot != null && this.firstTimeslot.day > TimeslotHistory.latest.day);
        this.notifyDataChanged();
        return forcing;
    }

    /**
     * Calls notifyDataSetChanged only while the recycler is attached and not computing a layout,
     * catching the IllegalStateException it can throw. Otherwise a RefreshRunnable is handed to
     * a_2.deviceProvider with 200 to try again. refreshRetries allows 10 such hand-offs in a row
     * and resets on success, so after ten failures, further failing calls schedule nothing until
     * one succeeds.
     */
    final void notifyDataChanged() {
        if (this.recyclerView != null && this.recyclerView.isComputingLayout() == false) {
            try {
                this.notifyDataSetChanged();
                this.refreshRetries = 0;
                return;
            } catch (IllegalStateException e) {
                new StringBuilder("notifyDataSetChanged failed : ").append(e.getMessage());
            }
        }
        if (this.refreshRetries < 10) {
            this.refreshRetries++;
            a_2.deviceProvider.a(new RefreshRunnable(this), 200L);
        }
    }

    /**
     * Redraws the timeline's current-time holder. Outside add mode with p in range, it does so for
     * any position at the current-time end, or for the current timeslot. That end is p up to
     * headerCount when oldest-first, and p at least itemCount - footerCount - headerCount when
     * newest-first (10 for itemCount 12 with one header and one footer). In other cases it redraws
     * only for the current timeslot.
     */
    public final void refreshCurrentHolder(int p, TimeSlot timeslot) {
        // Refresh the current time row if needed
        if (!this.isAddMode && this.type == 0 && this.currentHolder != null && p >= 0 && p < this.itemCount) {
            if (!this.newestFirst && p <= this.headerCount || this.newestFirst && p >= this.itemCount - this.footerCount - this.headerCount) {
                this.currentHolder.setItem(this);
            } else {
                if (timeslot == TimeslotHistory.current) {
                    this.currentHolder.setItem(this);
                }
            }
        } else if (this.type == 0 && timeslot == TimeslotHistory.current && this.currentHolder != null) {
            this.currentHolder.setItem(this);
        }
    }

    /**
     * index is the last body row when there is one footer row; ShowTutorialRunnable checks every
     * condition again against that index when it runs.
     */
    public final void showTutorial() {

        // Shows the tutorial
        final int index = this.itemCount - 2;
        if (this.type == 0 && !this.isAddMode && !this.isEditMode && this.tutorialView == null && Tutorial.isCurrentNotEnded()) {
            a_2.deviceProvider.a(new ShowTutorialRunnable(this, index), 600L);
        }
    }

    @Override
    public final void onGroupChanged(TimeSlot timeslot) {
        if (this.filterActive) {
            this.onRefresh(false, null);
            return;
        }
        if (this.type == 0 && ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null) {
            this.pendingDataRefresh = true;
            return;
        }
        int p = this.getPosition(timeslot);
        this.refreshCurrentHolder(p, timeslot);
        if (p >= 0 && p < this.itemCount) {
            this.notifyItemChanged(p);
            if (timeslot.categoryId != 0 && timeslot.categoryId != 0) {
                int sameCalendar;
                TimeSlot first = timeslot;
                for (sameCalendar = 200, first = timeslot.next; first != null && sameCalendar > 0 && first.categoryId == timeslot.categoryId && first.categoryId == timeslot.categoryId && first.day == timeslot.day; first = first.next) {
                    sameCalendar--;
                    if (!this.getDisplay(first).hidden) {
                        p = this.getPosition(first);
                        this.notifyItemChanged(p);
                    }
                }
                for (first = timeslot.previous; first != null && sameCalendar > 0 && first.categoryId == timeslot.categoryId && first.categoryId == timeslot.categoryId && first.day == timeslot.day; first = first.previous) {
                    sameCalendar--;
                    if (!this.getDisplay(first).hidden) {
                        p = this.getPosition(first);
                        this.notifyItemChanged(p);
                    }
                }
                // Logged to Crashlytics when the 200-step budget reached zero while the backward
                // walk still held a timeslot.
                if (!(sameCalendar > 0 || first == null)) {
                    Crashlytics.logException(new RuntimeException("notifyItemChanged reach loop limit"));
                    new StringBuilder("reach loop limit on ").append(timeslot.toDebugString());
                    if (timeslot.next != null) {
                        new StringBuilder("   next is ").append(timeslot.next.toDebugString());
                    }
                    if (timeslot.previous != null) {
                        new StringBuilder("   previous is ").append(timeslot.previous.toDebugString());
                    }
                    new StringBuilder("   loop on ").append(first.toDebugString());
                    if (first.next != null) {
                        new StringBuilder("   next is ").append(first.next.toDebugString());
                    }
                    if (first.previous != null) {
                        new StringBuilder("   previous is ").append(first.previous.toDebugString());
                    }

                }
            }
        }
    }

    @Override
    public final void onGroupAdded(TimeSlot timeslot) {
        int p;

        if (this.filterActive) {
            this.onRefresh(false, null);
            return;
        }

        if (this.type == 0 && ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null) {
            this.pendingDataRefresh = true;
            return;
        }
        if (!this.getDisplay(timeslot).hidden) {
            this.itemCount++;
            p = this.getPosition(timeslot);
            this.refreshCurrentHolder(p, timeslot);

            if (p >= 0 && p < this.itemCount) {
                this.notifyItemInserted(p);
                this.onGroupChanged(timeslot.previous);
            }
        }
    }

    @Override
    public final void onGroupDeleted(TimeSlot timeslot) {
        if (this.filterActive) {
            this.onRefresh(false, timeslot);
            return;
        }

        if (this.type == 0 && ActivityRegistry.mainActivity == null && ActivityRegistry.tutorialActivity == null) {
            this.pendingDataRefresh = true;
            return;
        }

        int p;
        if (this.firstUnknownId == timeslot.rowId) {
            this.firstUnknownId = 0;
        }
        if (this.firstComputerId == timeslot.rowId) {
            this.firstComputerId = 0;
        }
        if (this.firstCallId == timeslot.rowId) {
            this.firstCallId = 0;
        }

        p = this.getPosition(timeslot);
        if (p >= 0 && p < this.itemCount) {
            boolean wasVisible = !this.getDisplay(timeslot).hidden;
            if (wasVisible) {
                this.itemCount--;
                // Remove in cache and move all the positions
                if (this.newestFirst) {
                    LinkedHashMap<Integer, TimeSlot> updated = new LinkedHashMap<>();
                    this.positionToTimeslot.remove(p);
                    Iterator<Map.Entry<Integer, TimeSlot>> iterator = this.positionToTimeslot.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, TimeSlot> entry = iterator.next();
                        int k = entry.getKey();
                        TimeSlot newTimeslot = entry.getValue();
                        if (k > p) {
                            k = k - 1;
                            updated.put(k, newTimeslot);
                            this.timeslotToPosition.put(newTimeslot, k);
                        }
                    }
                    this.positionToTimeslot.putAll(updated);
                    this.positionToTimeslot.remove(this.itemCount - this.footerCount); // Remove trailing value
                    this.timeslotToPosition.remove(timeslot);
                } else {
                    this.positionToTimeslot.clear();
                    this.timeslotToPosition.clear();
                }
            }

            // The neighbours, as linked at this moment, go to NotifyChangedRunnable, which redraws
            // those not flagged deleted.
            TimeSlot oldPrevious = (timeslot.previous != null ? timeslot.previous : null);

            TimeSlot oldNext = (timeslot.next != null ? timeslot.next : null);

            a_2.deviceProvider.a(new NotifyChangedRunnable(this, p, timeslot, oldPrevious, oldNext), 0L);

            if (p >= 0) {
                this.notifyItemRemoved(p);
            }

            // The chain bounds move past the deleted timeslot so later walks neither start nor
            // stop on it.
            if (timeslot == this.firstTimeslot) {
                this.firstTimeslot = timeslot.next;
            }

            if (timeslot == this.lastTimeslot) {
                this.lastTimeslot = timeslot.previous;
            }

        }
    }

    /**
     * Sets extraFlag on exactly the timeslots in the list, with a null list clearing it
     * everywhere, and redraws only those whose flag flips.
     */
    public final void setSelection(ArrayList<TimeSlot> timeslots) {
        for (TimeSlot timeslot = this.firstTimeslot; timeslot != null; ) {
            boolean shouldSelect = timeslots != null && timeslots.contains(timeslot);
            TimeslotDisplay display = this.getDisplay(timeslot);
            if (shouldSelect && !display.extraFlag) {
                display.extraFlag = true;
                this.onGroupChanged(timeslot);
            }
            if (!shouldSelect && display.extraFlag) {
                display.extraFlag = false;
                this.onGroupChanged(timeslot);
            }
            if (timeslot == this.lastTimeslot) {
                timeslot = null;
            } else {
                timeslot = timeslot.next;
            }
        }
    }

    public static Pair<com.github.mikephil.charting.data.BarData, ArrayList<DayRange>> buildGraph(CalendarDate minDay, CalendarDate maxDay, Long minDate, Long maxDate, int mode) {
        return GraphBuilder.buildGraph(minDay, maxDay, minDate, maxDate, mode);
    }

    /**
     * Blinks the edit_quick_layout of the row at editPosition; nothing happens when that row is
     * not laid out.
     */
    final void highlightEditView() {
        // Highlight the quick edit layout
        View i = getEditQuickView();
        if (i != null) {
            AnimationHelper.blinkBackground(i, R.color.timeline_edit_highlighter);
        }
    }

    private View getEditQuickView() {
        View i = null;
        RecyclerView.ViewHolder h = findViewHolder(this.editPosition);
        if (h != null && h.itemView != null) {
            i = h.itemView.findViewById(R.id.edit_quick_layout);
        }
        return i;
    }

    /**
     * Also installs EditScrollListener, which completes revealEditView. Several mode methods use
     * recyclerView without a null check, so this must run before them.
     */
    public final void setRecyclerView(ColorFadeRecyclerView recycler) {
        this.recyclerView = recycler;
        recycler.setScrollListener(new EditScrollListener(this));
    }

    /**
     * If the quick edit layout is visible and its top lies between the screen top and the
     * recycler's bottom edge, it is highlighted at once. Otherwise the list scrolls to
     * editPosition, and scrollToEditPending lets EditScrollListener highlight the row when
     * scrolling stops.
     */
    public final void revealEditView() {
        boolean isVisible = false;
        View i = getEditQuickView();
        if (i != null) {
            if (i.getVisibility() == View.VISIBLE) {
                int[] twoIntArray = new int[2];
                recyclerView.getLocationOnScreen(twoIntArray);
                int yParent = twoIntArray[1] + recyclerView.getMeasuredHeight();
                int[] twoIntArray2 = new int[2];
                i.getLocationOnScreen(twoIntArray2);
                if (twoIntArray2[1] > 0 && twoIntArray2[1] <= yParent) {
                    isVisible = true;
                }
            }
            if (isVisible) {
                highlightEditView();
                this.scrollToEditPending = false;
                return;
            }
        }
        this.recyclerView.smoothScrollToPosition(this.editPosition);
        this.scrollToEditPending = true;
    }

    public final RecyclerView.ViewHolder findViewHolder(int position) {
        RecyclerView.ViewHolder holder = null;
        if (this.recyclerView != null && position >= 0) {
            holder = this.recyclerView.findViewHolderForLayoutPosition(position);
        }
        return holder;
    }

    /**
     * Smooth-scrolls to the row just after editPosition.
     */
    public final void scrollBelowEdit(boolean up) {
        int position = this.editPosition + 1;
        if (this.recyclerView != null && position <= this.itemCount && position >= 0) {
            recyclerView.getFirstVisiblePosition();
            recyclerView.getLastVisiblePosition();
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * With timeslots selected and a call not from the toolbar, only timeSlot is deselected (so it
     * must be non-null), and multi-edit mode stays on. A toolbar call ends multi-edit mode, clears
     * the list and updates the action mode. Every path re-enables swipe.
     */
    public final void leaveMultiEditMode(TimeSlot timeSlot, boolean isFromToolbar) {
        if (this.multiEditList != null && !this.multiEditList.isEmpty() && !isFromToolbar) {
            new StringBuilder("MULTI_EDIT  leaveMultiEditMode: ").append(ActivityCache.getName(timeSlot.labelId));
            ActivityRegistry.enableSwipe("leaveMultiEditMode");
            if (this.multiEditList.contains(timeSlot)) {
                this.multiEditList.remove(timeSlot);
                onGroupChanged(timeSlot);
            }
            this.updateToolbarView();
            return;
        } else if (this.multiEditList != null && isFromToolbar) {
            this.multiEditMode = false;
            ActivityRegistry.enableSwipe("leaveMultiEditMode");
            this.clearMultiEditList();
            this.updateToolbarView();
            return;
        } else if (this.multiEditList != null && this.multiEditList.size() == 1) {
            this.multiEditMode = false;
            ActivityRegistry.enableSwipe("leaveMultiEditMode");
            this.clearMultiEditList();
            this.updateToolbarView();
        } else {
            ActivityRegistry.enableSwipe("leaveMultiEditMode");
        }
    }

    /**
     * Each selected timeslot is redrawn before the list is emptied and swipe re-enabled.
     */
    public final void clearMultiEditList() {
        for (TimeSlot ts : this.multiEditList) {
            new StringBuilder("MULTI_EDIT clearMultiEditList: Timeslot remove items ").append(ActivityCache.getName(ts.labelId));
            this.onGroupChanged(ts);
        }
        this.multiEditList.clear();
        ActivityRegistry.enableSwipe("clearMultiEditList");
    }

    /**
     * Starts the action mode when none is open; MultiEditActionCallback refuses it unless
     * multiEditMode is on. With one open, the title shows the count, as in "Timeslot selected ( 3
     * )", and the mode is finished and dropped once the list is empty.
     */
    public final void updateToolbarView() {
        if (this.actionMode == null) {
            new StringBuilder("MULTI_EDIT  updateToolbarView: actionMode == null MEditMode ->").append(this.multiEditMode);
            this.actionMode = activity.startActionMode(actionModeCallback);
        } else {
            new StringBuilder("MULTI_EDIT  updateToolbarView: actionMode != null MEditMode ->").append(this.multiEditMode);
            this.actionMode.setTitle("Timeslot selected ( " + this.multiEditList.size() + " )");
            if (this.multiEditList.size() != 0 && (!this.multiEditList.isEmpty() || this.multiEditMode)) {
                new StringBuilder("MULTI_EDIT  updateToolbarView: actionMode finish MEditMode ->").append(this.multiEditMode);
                return;
            }
            new StringBuilder("MULTI_EDIT  updateToolbarView: actionMode finish MEditMode ->").append(this.multiEditMode);
            this.actionMode.finish();
            this.actionMode = null;
        }
    }

    /**
     * A computer timeslot qualifies only when its label is the activity with code 64,
     * FeatureFlags.isFlag25() holds and TaskGate.scheduled is set.
     */
    public static boolean isComputerTimeslot(TimeSlot t) {
        return t.isComputer && t.labelId == ActivityCache.getIdByCode(64) && FeatureFlags.isFlag25() && TaskGate.scheduled;
    }

    /**
     * Only phone timeslots qualify, and only when AppPreferences.firstContactActivity is 0 or 2.
     * The label's activity must then be of type 1 with an imageString containing "callui" or
     * "dial".
     */
    public static boolean isCallTimeslot(TimeSlot t) {
        if ((!t.isPhone) || (AppPreferences.firstContactActivity != 0 && AppPreferences.firstContactActivity != 2)) {
            return false;
        }

        Activity2 activity = ActivityCache.getActivity(t.labelId);
        if (activity == null || activity.type != 1 || activity.imageString == null) {
            return false;
        }

        return activity.imageString.contains("callui") || activity.imageString.contains("dial") || activity.imageString.contains("dialer");
    }

    public static boolean isUnknownTimeslot(TimeSlot timeslot) {
        // An unknown timeslot moving by vehicle (3) or running (4) is not counted as unknown.
        return timeslot.isUnknown() && timeslot.moveType != 4 && timeslot.moveType != 3;
    }

    /**
     * The tutorial is dismissed and forgotten only if it is visible; the add or edit renderer also
     * hides its hint.
     */
    public final void dismissOverlays() {
        if (this.tutorialView != null && this.tutorialView.isVisible()) {
            this.tutorialView.dismiss(false);
            this.tutorialView = null;
        }
        if (this.addModeHolder != null) {
            this.addModeHolder.hideHint();
        }
    }

}
