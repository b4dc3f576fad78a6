/*
 * Base view holder for assistant cards. The constructor binds the annotated views and keeps the
 * item view's context. Each bind stores the item and position, resets per-item state when the
 * item's hash differs from the last one, and attaches the click listener. Expandable items also
 * get a one-time header toggle, title and icon, guarded by the bound flag. Subclasses supply
 * content through updateViews, prepareData and refresh. A click records a tracking event and
 * closes the floating menus of any registered fragments.
 */
package com.galvivo.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.iwgang.countdownview.CountdownView;

import com.galvivo.ActivityRegistry;
import com.galvivo.assistant.AssistantItem;
import com.galvivo.assistant.AssistantViewModel;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.ui.AnalyticsFragment;
import com.galvivo.ui.AssistantFragment;
import com.galvivo.ui.CoachFragment;

abstract class AssistantListHolderGenericItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView View loadingLayout;
    @BindView View countdownlayout;
    @BindView View mainLayout;
    @BindView TextView tvNoDataText;
    @BindView CountdownView countdownView;

    @BindView View layoutOnCollapse;
    @BindView View layoutOnExpand;
    @BindView ImageView ivToggleIcon;
    @BindView TextView tvCardTitle;

    /**
     * Set once the expandable setup has run for the current item; resetState clears it so that a
     * different item repeats the setup.
     */
    private boolean bound;
    /**
     * Starts at zero, so the first bind of an item with a nonzero hash calls resetState.
     */
    private int boundHash;
    private long countdownMillis;
    protected int position;
    protected Context context;
    AssistantItem item;
    protected boolean routeDrawn;
    protected final View rootView;

    /**
     * Instantiates the holder
     *
     * @param itemView the loaded view for this holder suitable finding elements
     */
    AssistantListHolderGenericItem(AssistantListAdapter adapter, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = itemView.getContext();
        this.rootView = itemView;
    }

    /**
     * Link elements present on this object with the presented data, the given position and inform
     * the given adapter for state saving and reuse
     */
    void bind(AssistantItem item, int position) {
        this.item = item;
        this.position = position;

        // Reset some states if bound to another data (item)

        if (boundHash != this.item.hashCode()){
            // Items are compared by hash code: moving a recycled holder from item A to item B with
            // a different hash clears bound and redoes the toggle setup, while an equal hash keeps
            // the earlier setup.
            resetState();
        }
        // Complete any remaining initial setup only once

        setupClickListener();
        // The click listener is reattached on every bind, but the toggle setup below runs only
        // once per item and only when the item is expandable.
        if (bound || !this.item.isExpandable()) return;
        layoutOnCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the collapsed header expands the card and scrolls to its position;
                // tapping it when already expanded acts as a card click instead of collapsing it.
                if (!AssistantListHolderGenericItem.this.item.getExpanded()) {
                    setExpandedVisible(true);
                    AssistantListHolderGenericItem.this.item.setExpanded(true);
                    tvCardTitle.setText(AssistantListHolderGenericItem.this.item.getTitle());
                    AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
                    if (assistantFragment != null) {
                        assistantFragment.scrollToCard(AssistantListHolderGenericItem.this.position);
                    }
                } else {
                    AssistantListHolderGenericItem.this.onClick(null);
                }
            }
        });
        setExpandedVisible(item.getExpanded());
        tvCardTitle.setText(this.item.getTitle());
        // Reached only for expandable items, so those subclasses must override getIconResId or
        // this throws.
        ivToggleIcon.setImageResource(getIconResId());

        bound = true;
    }

    /**
     * Updates content from the presented data
     */
    abstract void updateViews();

    /**
     * Init some necessary setting for Assistant card
     */
    abstract void prepareData();

    abstract void refresh();

    protected void resetState() {
        boundHash = item.hashCode();
        bound = false;
    }

    protected int getIconResId() {
        throw new RuntimeException("List holder must define its own icon resource id");
    }

    private void setExpandedVisible(boolean visible) {
        layoutOnExpand.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // A null view is accepted here, as the header and map callbacks pass one; only item and
        // the registered fragments are used.
        AssistantViewModel.getInstance().trackEvent(item, "item_clicked");
        AssistantFragment assistantFragment = ActivityRegistry.assistantFragment;
        if (assistantFragment != null) {
            assistantFragment.closeMenu();
        }
        CoachFragment coachFragment = ActivityRegistry.coachFragment;
        if (coachFragment != null) {
            coachFragment.collapseFloatingMenu();
        }
        AnalyticsFragment analyticsFragment = ActivityRegistry.analyticsFragment;
        if (analyticsFragment != null) {
            analyticsFragment.closeFloatingMenu();
        }
    }

    protected final void showCountdown(long timeToGo, View contentView, String message) {
        if (contentView == null || countdownlayout == null || tvNoDataText == null || countdownView == null)
            return;
        // A zero or negative remaining time hides the countdown and shows the content; a positive
        // time shows the countdown but leaves contentView's visibility unchanged.
        if (timeToGo <= 0) {
            countdownlayout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            this.countdownMillis = timeToGo;
            countdownlayout.setVisibility(View.VISIBLE);
            tvNoDataText.setText(message);
            setCountdownText(message, countdownMillis);
        }
    }

    public void setupClickListener() {
        itemView.setOnClickListener(this);
    }

    public void setCountdownText(final String message, long countdownMillis) {
        tvNoDataText.setText(message + TimeFormat.formatDuration(countdownMillis, false) + ".");
    }

    public Activity getActivity() {
        Context context = this.context;
        // Walks down the ContextWrapper chain until it finds an Activity, and returns null once it
        // reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static {
        android.support.design.b.a_2.crashLogger.a(AssistantListHolderGenericItem.class.getSimpleName());
    }
}
