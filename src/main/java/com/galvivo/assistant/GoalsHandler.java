/*
 * Keeps one trend card per goal in the assistant list. The constructor subscribes to the goal
 * event bus to add, update or remove cards as goals change, and syncGoals fills in cards for goals
 * that have none. Goal cards are type 6 and several may coexist. Nothing about enabling is stored,
 * so cards always go straight to viewModel.addItem.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.display.GoalsList;
import com.galvivo.model.Goal;
import com.galvivo.model2.ObservableModel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class GoalsHandler extends AssistantItemHandler {
    public GoalsHandler(final AssistantViewModel viewModel, AssistantSettings settings,
                        ObservableModel eventBus) {
        super(viewModel, settings);
        a_2.crashLogger.withTag(GoalsHandler.class.getSimpleName());
        // Sync goal creation/deletion at real time
        eventBus.addListener(new PropertyChangeListener() {
            @Override
            public final void propertyChange(PropertyChangeEvent e) {
                String name = e.getPropertyName();
                // A card for a newly added goal is built with false as its third argument, whereas
                // syncGoals passes true.
                if ("GOAL_ADDED".equals(name) && e.getNewValue() instanceof Goal) {
                    TrendCard card = new TrendCard((Goal) e.getNewValue(), viewModel, false);
                    viewModel.addItem(card);
                }
                if ("GOAL_UPDATED".equals(name) && e.getNewValue() instanceof Goal) {
                    Goal g = (Goal) e.getNewValue();
                    // Cards are matched by goal id. Only the first matching card is updated, and
                    // then the listener returns.
                    for (AssistantItem item : viewModel.getItems()) {
                        if (item instanceof TrendCard) {
                            TrendCard goalItem = (TrendCard) item;
                            Goal target = goalItem.getData();
                            if (target != null && target.id == g.id) {
                                // Update card data
                                goalItem.setData(g);
                                // Notify to view manually to refresh changed goal
                                AssistantViewModel.notifyItemChanged(item);
                                return;
                            }
                        }
                    }
                }
                if ("GOAL_DELETED".equals(name)) {
                    // A deleted event carries the goal id as a Long rather than a Goal, and it is
                    // cast and unboxed without a type check.
                    long goalId = (Long) e.getNewValue();
                    for (AssistantItem item : viewModel.getItems()) {
                        if (item instanceof TrendCard) {
                            TrendCard goalItem = (TrendCard) item;
                            Goal target = goalItem.getData();
                            if (target != null && target.id == goalId) {
                                viewModel.removeItem(item);
                                return;
                            }
                        }
                    }
                }
            }
        });

        GoalsList.refreshFromStore();
    }

    public static boolean hasGoals() {
        ArrayList<Goal> goals = GoalsList.getAll();
        // Accepts a null list, whereas syncGoals and getGoalCount call methods on the list
        // directly.
        return goals != null && !goals.isEmpty();
    }

    /**
     * Not supported for goals.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        // AssistantItemHandler.addItem calls setEnabled(true), so the inherited addItem would
        // throw here. That is why goal cards are added through viewModel.addItem.
        throw new UnsupportedOperationException("Goals used-evaluation is specific");
    }

    public final void syncGoals() {
        ArrayList<Goal> goals = GoalsList.getAll();
        Set<Long> goalsWithCards = new HashSet<>();
        for (AssistantItem item : viewModel.getItems()) {
            // Every type-6 item is cast to TrendCard and its goal id is read, so each one must be
            // a TrendCard with non-null data.
            if (item.getType() == 6) {
                TrendCard goalItem = (TrendCard) item;
                goalsWithCards.add(goalItem.getData().id);
            }
        }

        // Add a card for each goal that has none.
        for (Goal goal : goals) {
            // Goals whose id already has a card are skipped, so repeated calls, such as those from
            // onWelcomeDone, add no duplicates.
            if (!goalsWithCards.contains(goal.id)) {
                viewModel.addItem(new TrendCard(goal, viewModel, true));
            }
        }
    }

    public static int getGoalCount() {
        return GoalsList.getAll().size();
    }

    @Override
    protected final int getItemType() {
        return 6;
    }

    @Override
    protected final boolean allowsMultiple() {
        return true;
    }
}
