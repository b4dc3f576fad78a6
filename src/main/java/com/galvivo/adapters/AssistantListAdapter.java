/*
 * Feeds AssistantItem cards from AssistantViewModel into a RecyclerView and keeps them current
 * through the CardCallback hooks. The constructor registers the adapter with AssistantViewModel's
 * static listener list. After that, onCardStart swaps in a fresh item list chosen by mode and
 * redraws every row, while onCardUpdated redraws single rows. Each item's getType() value becomes
 * the view type, which onCreateViewHolder maps to a layout and a holder subclass; onBindViewHolder
 * then hands the item and its position to that holder. Some data-driven holders also refresh when
 * reattached, until the view model's grace period has passed.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.R;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.assistant.CardCallback;
import com.galvivo.ui.AddDeviceSTActivity;

import java.util.ArrayList;
import java.util.List;

public final class AssistantListAdapter extends RecyclerView.Adapter implements CardCallback {
    private Activity activity;
    private AssistantViewModel dataSource;
    private List<AssistantItem> items;
    /**
     * Picks the list onCardStart reloads: 0 takes all items, viewTypeMode1 (1) the visible ones,
     * and any other value the hidden ones.
     */
    private int mode;
    /**
     * Every holder created in onCreateViewHolder is appended here; nothing in this class removes
     * them.
     */
    private List<AssistantListHolderGenericItem> holders;
    public static int viewTypeDefault = 0;
    public static int viewTypeMode2 = 2;
    public static int viewTypeMode1 = 1;

    @Override
    public int getItemViewType(int position) {
        // The item's own type number is the RecyclerView view type, so it must be one that
        // onCreateViewHolder accepts, or creating the row throws.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCardUpdated(AssistantItem item) {
        for (int i = 0; i < getItemCount(); i++) {
            // Matching is by reference, so only the exact instance held in the list is redrawn; an
            // equal but separate object matches nothing. Every position holding that instance is
            // notified.
            if (items.get(i) == item) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onCardStart() {
        if (mode == 0) {
            // Replacing the list reference and then calling notifyDataSetChanged rebinds every
            // row; for example, mode 2 (viewTypeMode2) falls through to getHiddenItems.
            items = dataSource.getItems();
        } else if (mode == viewTypeMode1) {
            items = dataSource.getVisibleItems();
        } else {
            items = dataSource.getHiddenItems();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onCardEnd() {
        // The popup is only shown while the activity is alive, because showing a window on a
        // destroyed or finishing activity would fail.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            AddDeviceSTActivity.showPlusPopup(activity, dataSource);
        }
    }


    public AssistantListAdapter(List<AssistantItem> items, AssistantViewModel dataSource, Activity activity, int mode) {
        // Registering with the static listener list is what lets onCardStart, onCardUpdated and
        // onCardEnd reach this adapter.
        AssistantViewModel.addListener(this); // Listen for updates!

        this.items = items;
        this.dataSource = dataSource;
        this.activity = activity;
        holders = new ArrayList<>();
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AssistantListHolderGenericItem holder = null;

        // Types 2 to 18 each map to one layout and one holder class; every holder receives this
        // adapter so it can call back into it.
        if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_didyouknow, parent, false);
            holder = new AssistantListHolderDidyouknow(this, view);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_stats_generic, parent, false);
            holder = new AssistantListHolderStatsActivities(this, view);

        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_map, parent, false);
            holder = new AssistantListHolderMap(this, view);


        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_goal, parent, false);
            holder = new AssistantListHolderGoal(this, view);

        } else if (viewType == 8) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_phone_stats, parent, false);
            holder = new AssistantListHolderPhoneStats(this, view);

        } else if (viewType == 9) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_calendar_view, parent, false);
            holder = new AssistantListHolderCalendar(this, view);

        } else if (viewType == 10) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_welcome, parent, false);
            holder = new AssistantListHolderWelcome(this, view);


        } else if (viewType == 12) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_work_rhythm, parent, false);
            holder = new WorkRhythmHolder(this, view);


        } else if (viewType == 13) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_disconnect, parent, false);
            holder = new AssistantCategoryHolder(this, view);


        } else if (viewType == 11) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_time_awareness, parent, false);
            holder = new AssistantListHolderTimeAwareness(this, view);

        } else if (viewType == 14) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_concentration, parent, false);
            holder = new AssistantListHolderConcentration(this, view);

        } else if (viewType == 15) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_balance, parent, false);
            holder = new AssistantListHolderBalance(this, view);

        } else if (viewType == 7) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_sleep, parent, false);
            holder = new AssistantListHolderSleep(this, view);

        } else if (viewType == 16) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_weekl_report, parent, false);
            holder = new AssistantListHolderWeeklyReport(this, view);

        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_computer_stats, parent, false);
            holder = new AssistantListHolderComputerStats(this, view);


        } else if (viewType == 17) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_quote, parent, false);
            holder = new AssistantListHolderQuotes(this, view);


        } else if (viewType == 18) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assistant_item_fact, parent, false);
            holder = new AssistantListHolderFacts(this, view);


        } else {
            // Any other type, including 0 (viewTypeDefault) and 1, ends here, so an AssistantItem
            // type outside 2..18 makes row creation throw.
            throw new RuntimeException("Unexpected assistant viewType " + viewType);
        }

        holders.add(holder);
        return holder;
    }

    /**
     * The cast holds because onCreateViewHolder only returns AssistantListHolderGenericItem
     * subclasses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AssistantListHolderGenericItem) holder).bind(items.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        AssistantListHolderGenericItem Ngholder = ((AssistantListHolderGenericItem) holder);

        super.onViewAttachedToWindow(Ngholder);

        AssistantViewModel.getInstance();
        // Once past the grace period, attaching a row does nothing extra. Before it, calendar,
        // activity-stats, computer-stats and phone-stats holders call refresh() each time they are
        // attached to the window again.
        if (AssistantViewModel.isPastGracePeriod()) return;
        if (Ngholder instanceof AssistantListHolderCalendar || Ngholder instanceof AssistantListHolderStatsActivities
                || Ngholder instanceof AssistantListHolderComputerStats || Ngholder instanceof AssistantListHolderPhoneStats) {
            Ngholder.refresh();
        }
    }
}
