/*
 * Row holder for a collapsible group of computer timeslots in the timeline list. bind caches the
 * timeslot, its position and its TimeslotDisplay state from the adapter. Then, for unresolved
 * computer slots only, it styles the header from the grouped slot with the longest duration and
 * fills the first item through FirstItemBinder. A tap on the header flips the display state and
 * stores it back in the adapter's stateByTimeslot map. It then shows or hides each grouped child
 * through the adapter's onGroupChanged and onGroupDeleted calls. Click handling relies on fields
 * set by bind, so bind must run before any tap.
 */
package com.galvivo.adapters;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvivo.R;
import com.galvivo.display.TimeslotDisplay;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.TimeSlot;
import com.galvivo.ui.ActivityIconManager;
import com.galvivo.ui.debug.DatabaseDebugHelper;

class ListHolderTimeslotFullGroup extends RecyclerView.ViewHolder {
    /**
     * Replaced on every bind, so it points at the adapter that last bound this row.
     */
    private TimelineAdapter adapter;
    @BindView(R.id.row_content_group)
    LinearLayout contentGroupLinearLayout;
    @BindView(R.id.row_color_group)
    RelativeLayout colorGroupRelativeLayout;
    @BindView(R.id.divider_down_group)
    View dividerDownGroupView;
    @BindView(R.id.divider_long_group)
    View dividerLongGroupView;
    @BindView(R.id.divider_short_group)
    View dividerShortGroupView;
    @BindView(R.id.row_layout)
    LinearLayout firstItemGroup;
    @BindView(R.id.row_icon_group)
    ImageView iconGroupImageView;
    @BindView(R.id.item_group_computer)
    LinearLayout itemGroupLinearLayout;
    @BindView(R.id.layout_text_group)
    LinearLayout textGroupLinearLayout;
    @BindView(R.id.row_text_right_group)
    LinearLayout textLocationGroupLinearLayout;
    @BindView(R.id.row_text_left_group)
    TextView tvGroupName;
    @BindView(R.id.row_text_right_up_group)
    TextView tvPlaceNameGroup;
    @BindView(R.id.row_text_right_down_group)
    TextView tvRoomNameGroup;
    @BindView(R.id.row_time_group)
    TextView tvTimeGroup;
    private ErrorLogger logger = android.support.design.b.a_2.crashLogger.a(ListHolderTimeslotFullGroup.class.getSimpleName());
    /**
     * position, timeslot and groupState are cached by bind for the click handler and the icon
     * update. groupState is the object returned by adapter.getDisplay, which onGroupClick mutates
     * and puts back into stateByTimeslot.
     */
    private int position;
    private TimeSlot timeslot;
    private TimeslotDisplay groupState;

    ListHolderTimeslotFullGroup(TimelineAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.bind(this, itemView);
    }

    final void bind(TimelineAdapter adapter, TimeSlot timeslot, int position) {
        int minWidth;
        this.adapter = adapter;
        this.timeslot = timeslot;
        this.position = position;
        TimeslotDisplay timeslotGroupState = adapter.getDisplay(timeslot);
        this.groupState = timeslotGroupState;
        // The fields are stored before this check, so a later tap always reads the current
        // timeslot. Rows that are not unresolved computer slots leave their views as they were.
        if (!timeslot.isUnresolvedComputer()) {
            return;
        }
        // 8 is View.GONE and 0 is View.VISIBLE. The group block is hidden when the adapter has
        // computer groups turned off, but the rest of bind still runs.
        if (!this.adapter.computerGroupsEnabled) {
            this.itemGroupLinearLayout.setVisibility(8);
        } else {
            this.itemGroupLinearLayout.setVisibility(0);
        }
        // The header tint and the label both follow the category of the grouped slot with the
        // longest duration, not of this timeslot.
        this.iconGroupImageView.setColorFilter(android.support.design.b.a_2.getCategoryColor(findLatestTimeslot().getTimeValue()));
        this.colorGroupRelativeLayout.setBackgroundColor(ContextCompat.getColor(android.support.design.b.a_2.appContext, R.color.cpb_white));
        // A different appId on the previous slot gives the time a rounded badge with white text
        // (-1 is opaque white) and shows the short divider. Otherwise the time is drawn plain in
        // the default font color and the divider is hidden.
        if (this.timeslot.previous != null && this.timeslot.previous.appId != this.timeslot.appId) {
            this.tvTimeGroup.setBackgroundResource(R.drawable.time_rounded_rectangle);
            this.tvTimeGroup.setTextColor(-1);
            this.dividerShortGroupView.setVisibility(0);
            this.tvGroupName.setTextColor(ContextCompat.getColor(android.support.design.b.a_2.appContext, android.R.color.white));
        } else {
            this.tvTimeGroup.setBackgroundColor(0);
            this.tvTimeGroup.setTextColor(ActivityIconManager.fontDefaultColor);
            this.dividerShortGroupView.setVisibility(8);
            this.tvTimeGroup.setBackgroundColor(ContextCompat.getColor(android.support.design.b.a_2.appContext, android.R.color.transparent));
        }
        this.dividerDownGroupView.setVisibility(8);
        this.dividerLongGroupView.setVisibility(8);
        // The first item row follows the group's expanded flag, so a recycled view shows the right
        // state for this slot.
        if (this.groupState.showItemsOnComputerGroup) {
            this.firstItemGroup.setVisibility(0);
        } else {
            this.firstItemGroup.setVisibility(8);
        }
        TextView textView = this.tvTimeGroup;
        // The minimum width is the dp56 constant when the AM/PM setting is on, and dp48 otherwise.
        if (FeatureFlags.isAmPmSetting()) {
            minWidth = ActivityIconManager.dp56;
        } else {
            minWidth = ActivityIconManager.dp48;
        }
        textView.setMinWidth(minWidth);
        this.tvTimeGroup.setText(this.timeslot.getTimeText());
        String localComputerCategoryName = android.support.design.b.a_2.getCategoryName(findLatestTimeslot().getTimeValue());
        // For example, a category name of Work gives the label "Computer : Work".
        this.tvGroupName.setText("Computer : ".concat(localComputerCategoryName));
        this.tvGroupName.setTextColor(android.support.design.b.a_2.getCategoryColor(findLatestTimeslot().getTimeValue()));
        this.tvPlaceNameGroup.setVisibility(8);
        this.tvRoomNameGroup.setVisibility(8);
        if (this.timeslot.previous != null && this.timeslot.previous.appId == this.timeslot.appId) {
            this.dividerLongGroupView.setVisibility(8);
        }
        // A new FirstItemBinder fills firstItemGroup on every bind.
        new FirstItemBinder(this.adapter, this.firstItemGroup).bind(this.adapter, this.timeslot, this.position, false);
        // Runs last so the arrow matches the groupState loaded above.
        updateExpandIcon();
    }

    @OnClick(R.id.row_content_group)
    public void onGroupClick(View view) {
        // Taps on rows that bind did not style as a computer group are ignored.
        if (!this.timeslot.isUnresolvedComputer()) {
            return;
        }
        TimeslotDisplay state = this.groupState;
        // Flips the flag and writes the same state object back into stateByTimeslot, so the
        // adapter keeps the new expanded state for this timeslot.
        state.showItemsOnComputerGroup = !state.showItemsOnComputerGroup;
        this.adapter.stateByTimeslot.put(this.timeslot, state);
        updateExpandIcon();
        if (this.groupState.showItemsOnComputerGroup) {
            TimeslotDisplay state2 = this.groupState;
            // The analytics event is skipped on debug builds.
            if (!DatabaseDebugHelper.isDebugBuild) {
                android.support.design.b.a_2.analyticsEvents.a("APP_NAV", "expand_group_computer");
            }
            // Each hidden, non-header grouped slot is made visible and reported through
            // onGroupChanged. Header entries are skipped. Nothing changes while no RecyclerView is
            // attached or a layout pass is running, so in that case those entries stay hidden.
            for (TimeSlot groupTimeslot : state2.timeslotsGroups) {
                TimeslotDisplay subState = this.adapter.getDisplay(groupTimeslot);
                if (!subState.isHeaderGroup && subState.hidden && this.adapter.recyclerView != null && !this.adapter.recyclerView.isComputingLayout()) {
                    subState.hidden = false;
                    this.adapter.onGroupChanged(groupTimeslot);
                }
            }
            this.firstItemGroup.setVisibility(0);
            return;
        }
        // Collapsing mirrors expansion. Each visible, non-header slot is reported through
        // onGroupDeleted before its hidden flag is set, so the adapter is called while the entry
        // is still marked visible.
        for (TimeSlot groupTimeslot : this.groupState.timeslotsGroups) {
            TimeslotDisplay subState2 = this.adapter.getDisplay(groupTimeslot);
            if (!subState2.isHeaderGroup && !subState2.hidden && this.adapter.recyclerView != null && !this.adapter.recyclerView.isComputingLayout()) {
                this.adapter.onGroupDeleted(groupTimeslot);
                subState2.hidden = true;
            }
        }
        // The first item row is hidden along with the children.
        this.firstItemGroup.setVisibility(8);
    }

    /**
     * The arrow points up when expanded and down when collapsed. The tint and the white background
     * are reapplied in both cases.
     */
    private void updateExpandIcon() {
        if (this.groupState.showItemsOnComputerGroup) {
            this.iconGroupImageView.setImageDrawable(ContextCompat.getDrawable(android.support.design.b.a_2.appContext, R.drawable.triangle_up));
            this.iconGroupImageView.setColorFilter(android.support.design.b.a_2.getCategoryColor(findLatestTimeslot().getTimeValue()));
            this.colorGroupRelativeLayout.setBackgroundColor(ContextCompat.getColor(android.support.design.b.a_2.appContext, R.color.cpb_white));
            return;
        }
        this.iconGroupImageView.setColorFilter(android.support.design.b.a_2.getCategoryColor(findLatestTimeslot().getTimeValue()));
        this.iconGroupImageView.setImageDrawable(ContextCompat.getDrawable(android.support.design.b.a_2.appContext, R.drawable.triangle_down));
        this.colorGroupRelativeLayout.setBackgroundColor(ContextCompat.getColor(android.support.design.b.a_2.appContext, R.color.cpb_white));
    }

    // Picks the grouped timeslot with the longest duration (the last one on ties).
    private TimeSlot findLatestTimeslot() {
        // Seeds the search with entry 0, so timeslotsGroups must hold at least one slot or get(0)
        // throws. For example, durations 5, 9, 9 end on index 2 because the test uses >=.
        Long longestDuration = this.groupState.timeslotsGroups.get(0).duration;
        TimeSlot timeslot = this.groupState.timeslotsGroups.get(0);
        for (int i = 1; i < this.groupState.timeslotsGroups.size(); i++) {
            if (this.groupState.timeslotsGroups.get(i).duration >= longestDuration) {
                longestDuration = this.groupState.timeslotsGroups.get(i).duration;
                timeslot = this.groupState.timeslotsGroups.get(i);
            }
        }
        return timeslot;
    }
}
