package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.logging2.ErrorLogger;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generator methods for targeted assistant input.
 */
public abstract class AssistantItemHandler {

    private static final ErrorLogger log =
            a_2.crashLogger.withTag(AssistantItemHandler.class.getSimpleName());
    /**
     * The shared model that receives every card added or removed through this handler.
     */
    protected AssistantViewModel viewModel;
    /**
     * In-memory flag only; it resets when the process restarts.
     */
    private boolean started;

    /**
     * The settings argument is accepted but not stored.
     */
    public AssistantItemHandler(AssistantViewModel viewModel, AssistantSettings settings) {
        this.viewModel = viewModel;
    }

    /**
     * Inserts the item and enables this handler, unless a handler allowing a single item already added one.
     */
    public final void addItem(AssistantItem item) {
        // A single-item handler that has already added a card ignores later adds, without enabling
        // or notifying.
        boolean duplicate = started && !allowsMultiple();
        if (duplicate) {
            return;
        }
        viewModel.addItem(item);
        setEnabled(true);
        started = true;
    }

    /**
     * Remove all items of this handler. Will trigger a refresh.
     */
    public void removeAllOfType() {
        // Items are collected first, because removing them while iterating the live list would
        // throw.
        Set<AssistantItem> toFlush = new HashSet<>();
        List<AssistantItem> items = viewModel.getItems();
        // Find items to remove
        for (AssistantItem item : items) {
            if (getItemType() == item.getType()) {
                toFlush.add(item);
                if (!allowsMultiple()) {
                    // If a single item the rest are redundant. Clean sweep.
                    break;
                }
            }
        }
        // Remove collected items
        for (AssistantItem item : toFlush) {
            // Calls the handler's own removeItem, so single-item handlers are also reset and
            // disabled.
            removeItem(item);
        }
    }

    /**
     * Removes single item and disables this handler when it allows only a single item.
     */
    public final void removeItem(AssistantItem item) {
        viewModel.removeItem(item);
        // Multi-item handlers stay started and enabled after one of their cards is removed.
        if (!allowsMultiple()) {
            started = false;
            setEnabled(false);
        }
    }

    protected abstract int getItemType();

    public abstract void setEnabled(boolean enabled);

    protected abstract boolean allowsMultiple();
}
