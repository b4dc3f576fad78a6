/*
 * Holds the single list of assistant cards and coordinates the item handlers that create and
 * remove them. Handlers call addItem and removeItem, which place the card, notify weakly held
 * static listeners and record analytics events. initItems runs at construction and again after the
 * welcome flow. On first run it sets handler flags, then asks each enabled handler for its card.
 * The type sets offered by menus are built from the types already present plus rules tied to the
 * welcome step.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.GoalEditor;
import com.galvivo.location.Subscription;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.model.CalendarDate;
import com.galvivo.model2.BaseModel;
import com.galvivo.ui.debug.DatabaseDebugHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AssistantViewModel extends BaseModel {
    private static AssistantViewModel instance;

    private static final ErrorLogger log =
            a_2.crashLogger.withTag(AssistantViewModel.class.getSimpleName());
    /**
     * This is the list of Items to be displayed in the assistant page/fragment.
     */
    private List<AssistantItem> items = new ArrayList<>();
    /**
     * Set by trackEvent on "popup_plus_opened" and subtracted on "popup_plus_dismissed" to measure
     * how long the popup was open.
     */
    private long popupOpenedAt;

    /**
     * Callbacks notified of assistant item changes. References are weak.
     */
    private static ArrayList<WeakReference<CardCallback>> listeners = new ArrayList<>(16);

    /**
     * Field initializers, including the handler fields declared at the end of the class, run
     * before this body, so initItems can already use every handler. initItems adds cards while
     * initialized is still false, so those insertions are not tracked as "item_added".
     */
    private AssistantViewModel() {
        initItems();
        // The sort runs after all initial cards are inserted, which overrides the head-insertion
        // order used by addItem.
        sortItems();
        initialized = true;
    }

    /**
     * Lazily creates the one instance; synchronized so that two threads racing here cannot build
     * two models.
     */
    public static synchronized AssistantViewModel getInstance() {
        if (instance == null) {
            instance = new AssistantViewModel();
        }
        return instance;
    }

    /**
     * Get displayed items. Any change in list will be reflected directly.
     */
    public final synchronized List<AssistantItem> getItems() {
        // Callers such as AssistantItemHandler.removeAllOfType iterate this live list, so they
        // must not add or remove while iterating. removeAllOfType collects first for that reason.
        return items;
    }

    /**
     * Get the items for which {@link AssistantItem#isTypeSupported()} is false.
     */
    public final synchronized List<AssistantItem> getVisibleItems() {
        // Builds a fresh list in the same order as items, so callers may change it without
        // affecting the model.
        List<AssistantItem> nonPremium = new ArrayList<>();
        for (AssistantItem item : items) {
            if (!item.isTypeSupported()) {
                nonPremium.add(item);
            }
        }

        return nonPremium;
    }

    /**
     * Get the items for which {@link AssistantItem#isTypeSupported()} is true.
     */
    public final synchronized List<AssistantItem> getHiddenItems() {
        // Together with getVisibleItems this splits items into two disjoint lists that cover all
        // of it.
        List<AssistantItem> premium = new ArrayList<>();
        for (AssistantItem item : items) {
            if (item.isTypeSupported()) {
                premium.add(item);
            }
        }

        return premium;
    }

    /**
     * Sorts items in descending weight order in place.
     */
    private void sortItems() {
        Collections.sort(items, new Comparator() {
            @Override
            public final int compare(final Object o1, final Object o2) {
                AssistantItem x1 = (AssistantItem) o1;
                AssistantItem x2 = (AssistantItem) o2;
                double weight1 = x1.getWeight();
                double weight2 = x2.getWeight();
                // A larger weight sorts first: comparing 3.0 with 1.5 returns -1, so 3.0 comes
                // first. Collections.sort is stable, so equal weights keep their current relative
                // order.
                return weight1 < weight2 ? 1 : weight1 > weight2 ? -1 : 0;
            }
        });
    }

    /**
     * Inserts a single element at the beginning. Expandables are set to expanded.
     */
    public final void addItem(AssistantItem item) {
        if (items == null || item == null) {
            return;
        }

        if (item.isExpandable()) {
            item.setExpanded(true);
        }

        // A pinned goal card (type 6) is appended and the whole list is resorted, but only when
        // more than one goal exists. Otherwise it falls through to the rules below.
        if (item.getType() == 6 && GoalsHandler.getGoalCount() > 1 && item.isPinned()) {
            items.add(item);
            sortItems();  // goals need sorting
        } else if (item.getType() != 10 && !items.isEmpty() && items.get(0).getType() == 10) {
            items.add(1, item);
        } else {
            // Otherwise the newest item goes first. A new type-10 item therefore pushes an
            // existing type-10 head back to index 1.
            items.add(0, item);
        }

        notifyUpdated();
        // Listeners are told before tracking. Tracking is skipped during construction because
        // initialized turns true only after initItems and sortItems.
        if (initialized) {
            trackEvent(item, "item_added");
        }
    }

    /**
     * Removes single item from the assistant model.
     */
    public final void removeItem(AssistantItem item) {
        if (items == null || item == null) {
            return;
        }

        // List.remove(Object) matches by equals and removes only the first occurrence.
        items.remove(item);
        // trackEvent treats any event other than "item_added" as manual, so every removal of a
        // non-null item reaches analytics.
        trackEvent(item, "item_removed");
        notifyUpdated();
    }

    /**
     * Notifies listeners when the first visible item is of type 10.
     */
    public static synchronized void refreshWelcome() {
        // Returns early before the singleton exists, so this static entry point never constructs
        // the model itself.
        if (instance == null || !instance.isInitialized()) {
            return;
        }

        final List<AssistantItem> items = getInstance().getVisibleItems();
        // Only the first visible item is checked; a type-10 item further down triggers nothing.
        if (!items.isEmpty() && items.get(0).getType() == 10) {
            getInstance();
            notifyUpdated();
        }
    }

    /**
     * Removes all items sharing type.
     *
     * @param type Type of items in series as defined in {@link AssistantItem}.
     */
    public final void removeItemOfType(int type) {
        // Each type goes to the handler field mapped to it, whose removeAllOfType removes the
        // matching items. Type 6 and any unlisted type are ignored.
        switch (type) {
            case 9:
                dailySummaryHandler.removeAllOfType();
                break;
            case 4:
                milestoneHandler.removeAllOfType();
                break;
            case 5:
                dailyRefreshHandler.removeAllOfType();
                break;
            case 3:
                reminderHandler.removeAllOfType();
                break;
            case 8:
                insightHandler.removeAllOfType();
                break;
            case 2:
                welcomeHandler.removeAllOfType();
                break;
            case 7:
                statsHandler.removeAllOfType();
                break;
            case 10:
                suggestionHandler.removeAllOfType();
                break;
            case 12:
                startupHandler.removeAllOfType();
                break;
            case 11:
                progressHandler.removeAllOfType();
                break;
            case 13:
                placeholderHandler.removeAllOfType();
                break;
            case 16:
                hourlyHandler.removeAllOfType();
                break;

            case 15:
                plusPopupHandler.removeAllOfType();
                break;

            case 17:
                shareHandler.removeAllOfType();
                break;
            case 18:
                tipHandler.removeAllOfType();
                break;
            case 14:
                surveyHandler.removeAllOfType();
                break;
        }
    }

    /**
     * Adds the default items when no items other than types 10, 17 and 18 are present.
     */
    public final void populateDefaults() {
        // Counts the items other than types 10, 17 and 18. For example, [10, 17, 5] leaves a count
        // of 1, so no defaults are added.
        int itemCount = items.size();
        for (AssistantItem item : items) {
            if (item.getType() == 10 || item.getType() == 17 || item.getType() == 18) {
                itemCount--;
            }
        }

        boolean needsUpdate = itemCount <= 0;
        // initItems stores the current time under key 196 on first run, so any stored time already
        // in the past passes this test.
        boolean didNotVisitToday = AppPreferences.getLong(196) < System.currentTimeMillis();
        if (needsUpdate && didNotVisitToday) {
            if (!DatabaseDebugHelper.isDebugBuild) {
                a_2.analyticsEvents.logEvent("APP_ASSISTANT", "populate_with_defaults");
            }
            // forceEnable=true bypasses the stored enabled flags, and manual=false is passed on to
            // the new cards.
            maybeAddInsight(true, false);
            maybeAddWelcome(true, false);
            maybeAddDailyRefresh(true, false);
        }
    }

    /**
     * Helper that mimics menu selection by creating a new card.
     */
    public final void showItemOfType(int type) {
        // The limit applies only to free types, so types 4, 10, 11 and 16 can always be requested.
        // When blocked, listeners get onCardEnd instead of a new card.
        if (isItemLimitReached() && isFreeItemType(type)) {
            notifyItemLimitReached();
        } else {
            if (9 == type) {
                maybeAddDaySummary(true, true);
            } else if (4 == type) {
                MilestoneHandler.onSelected();
            } else if (5 == type) {
                maybeAddDailyRefresh(true, true);
            } else if (8 == type) {
                maybeAddInsight(true, true);
            } else if (11 == type) {
                progressHandler.loadItem(true);
            } else if (3 == type) {
                maybeAddReminder(true, true);
            } else if (2 == type) {
                maybeAddWelcome(true, true);
            } else if (7 == type) {
                statsHandler.addCard(true);
            } else if (10 == type) {
                maybeAddSuggestion(true, true);
            } else if (16 == type) {
                hourlyHandler.addCard(true);
            } else if (17 == type) {
                maybeAddShare(true, true);
            } else if (18 == type) {
                maybeAddTip(true, true);
            } else if (15 == type) {
                // Type 15 builds its item directly rather than through a maybeAdd helper, so no
                // enabled flag is consulted.
                BalanceItem balanceItem = new BalanceItem(true);
                plusPopupHandler.addItem(balanceItem);
            } else if (14 == type) {
                maybeAddSurvey(true, true);
            } else {
                // Types 6, 12, 13 and any other value not handled above end here with an unchecked
                // exception.
                throw new RuntimeException("Unsupported item id " + type);
            }
        }
    }

    /**
     * Evaluates if free item limit has been reached.
     *
     * @return true if items in assistant exceeds free item limits.
     */
    public final boolean isItemLimitReached() {
        // Premium users never hit the limit. Others hit it once ten or more visible items are of
        // free types; nine free items plus one type-10 item still count as nine, so the result is
        // false.
        boolean isPremium = Subscription.isPremium();
        if (!isPremium) {
            int itemCount = 0;
            for (AssistantItem item : getVisibleItems()) {
                if (isFreeItemType(item.getType())) {
                    itemCount++;
                }
            }
            if (itemCount >= 10) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the welcome item types that are not in {@link AssistantItem#SUPPORTED_TYPES}.
     */
    public final Set<Integer> getAvailableItemTypes() {
        // removeAll changes only the fresh set that getWelcomeItemTypes builds on each call.
        Set<Integer> candidate = getWelcomeItemTypes();
        candidate.removeAll(AssistantItem.SUPPORTED_TYPES);
        return candidate;
    }

    /**
     * Supported types minus those reported as present by getPresentItemTypes, with type 7 always
     * excluded.
     */
    public final Set<Integer> getCandidateItemTypes() {
        Set<Integer> candidate = new HashSet<>();
        candidate.addAll(AssistantItem.SUPPORTED_TYPES);
        candidate.removeAll(getPresentItemTypes());
        candidate.remove(7);
        return candidate;
    }

    public final Set<Integer> getWelcomeItemTypes() {
        Set<Integer> candidate = new HashSet<>();
        int step = WelcomeStepResolver.getWelcomeStep();
        // Step 0 yields an empty set and step 1 yields only type 2. Steps 99, 100 and 101 share
        // the full list, and any other step throws an Error.
        if (step == 0) {
            // Empty
        } else if (step == 1) {
            candidate.add(2);
        } else if (step != 99 && step != 100 && step != 101) {
            throw new Error("Forgotten case welcome assistant " + step);
        } else {
            candidate = new HashSet<>();
            candidate.add(9);
            candidate.add(5);
            candidate.add(8);
            candidate.add(3);
            candidate.add(2);
            candidate.add(6);
            candidate.add(10);
            candidate.add(16);
            candidate.add(15);
            candidate.add(14);
            // Type 11 is added only on debug builds.
            if (DatabaseDebugHelper.isDebugBuild) {
                candidate.add(11);
            }
            // Removes the types already in the list plus those that getPresentItemTypes reports
            // for other reasons.
            candidate.removeAll(getPresentItemTypes());
        }
        return candidate;
    }

    private Set<Integer> getPresentItemTypes() {
        Set<Integer> set = new HashSet<>();
        // Records the types 2, 3, 4, 5, 7, 8, 9, 10, 11, 14, 15, 16, 17 and 18 when found in
        // items. Types 6, 12, 13 and any other type are not recorded.
        for (int i = 0; i < items.size(); i++) {
            AssistantItem item = items.get(i);
            if (item.getType() == 9) {
                set.add(9);
            } else if (item.getType() == 5) {
                set.add(5);
            } else if (item.getType() == 8) {
                set.add(8);
            } else if (item.getType() == 3) {
                set.add(3);
            } else if (item.getType() == 2) {
                set.add(2);
            } else if (item.getType() == 4) {
                set.add(4);
            } else if (item.getType() == 7) {
                set.add(7);
            } else if (item.getType() == 10) {
                set.add(10);
            } else if (item.getType() == 16) {
                set.add(16);
            } else if (item.getType() == 11) {
                set.add(11);
            } else if (item.getType() == 17) {
                set.add(17);
            } else if (item.getType() == 18) {
                set.add(18);
            } else if (item.getType() == 15) {
                set.add(15);
            } else if (item.getType() == 14) {
                set.add(14);
            }
        }

        // Type 10 counts as present once setup is complete (all five AssistantProgress checks) or
        // when the list is empty, which keeps it out of both candidate sets.
        if (AssistantProgress.getInstance().isComplete()) {
            set.add(10);
        }

        if (items.isEmpty()) {
            set.add(10);
        }
        // Type 16 also counts as present while getLastWeeklyReportTime is not positive.
        if (WeeklyReportItem.getLastWeeklyReportTime() <= 0L) {
            set.add(16);
        }
        // Type 11 is always reported as present, so callers that subtract this set never offer it.
        set.add(11);
        return set;
    }

    /**
     * Every maybeAdd helper has the same shape: forceEnable skips the handler's stored flag, the
     * card is built first, and the handler's own addItem then decides whether it is inserted.
     */
    private void maybeAddSuggestion(boolean forceEnable, boolean manual) {
        if (forceEnable || suggestionHandler.isEnabled()) {
            AssistantWelcomeCard item = new AssistantWelcomeCard(manual);
            suggestionHandler.addItem(item);
        }
    }

    private void maybeAddInsight(boolean forceEnable, boolean manual) {
        // Add PhoneStats
        if (forceEnable || insightHandler.isEnabled()) {
            PhoneStatsCard item = new PhoneStatsCard(manual);
            insightHandler.addItem(item);
        }
    }

    private void maybeAddReminder(boolean forceEnable, boolean manual) {
        if (forceEnable || reminderHandler.isEnabled()) {
            ComputerStatsItem item = new ComputerStatsItem(manual);
            reminderHandler.addItem(item);
        }
    }

    private void maybeAddWelcome(boolean forceEnable, boolean manual) {
        if (forceEnable || welcomeHandler.isEnabled()) {
            welcomeHandler.addCard(manual);
        }
    }

    private void maybeAddDailyRefresh(boolean forceEnable, boolean manual) {
        // Add daily refresh tracker
        if (forceEnable || dailyRefreshHandler.isEnabled()) {
            dailyRefreshHandler.addRefreshItem(manual);
        }
    }

    private void maybeAddDaySummary(boolean forceEnable, boolean manual) {
        // Add daily summary
        if (forceEnable || dailySummaryHandler.isEnabled()) {
            // The summary card is bound to a new CalendarDate created at the moment of the call.
            CalendarItem daySummary = new CalendarItem(new CalendarDate(), manual);
            dailySummaryHandler.addItem(daySummary);
        }
    }

    private void maybeAddSurvey(boolean forceEnable, boolean manual) {
        if (forceEnable || surveyHandler.isEnabled()) {
            UsageTracker usageTracker = new UsageTracker(manual);
            surveyHandler.addItem(usageTracker);
        }
    }

    private void maybeAddShare(boolean forceEnable, boolean manual) {
        if (forceEnable || shareHandler.isEnabled()) {
            TimelineCard item = new TimelineCard();
            shareHandler.addItem(item);
        }
    }

    private void maybeAddTip(boolean forceEnable, boolean manual) {
        if (forceEnable || tipHandler.isEnabled()) {
            ConfigCard item = new ConfigCard();
            tipHandler.addItem(item);
        }
    }

    /**
     * Loops through elements consuming data from specified date.
     */
    public final void onDayChanged(CalendarDate day) {
        LogCategories.assistantLog.log("Day changed refreshing assistant items " + day.toSlashString());
        // Only items that implement ItemCallback receive the new day. A single update notification
        // follows once all of them are done.
        for (AssistantItem item : items) {
            if (item instanceof ItemCallback) {
                ((ItemCallback) item).onDataChanged(day);
            }
        }

        notifyUpdated();
    }

    public final void onWelcomeDone() {
        LogCategories.assistantLog.log("Welcome done");
        // Reruns initItems on the existing list without clearing or sorting it. Single-item
        // handlers that already hold a card skip re-adding, syncGoals adds only goals lacking a
        // card, and these additions are now tracked.
        initItems();
        notifyUpdated();
    }

    /**
     * Logs analytics events for assistant items and the plus popup.
     */
    public final void trackEvent(AssistantItem item, String event) {
        // The two popup events are timing markers only: "opened" records the start time, and
        // "dismissed" sends the elapsed milliseconds to analytics and the seconds to the log. The
        // item is ignored for both.
        if ("popup_plus_opened".equals(event)) {
            popupOpenedAt = System.currentTimeMillis();
            return;
        } else if ("popup_plus_dismissed".equals(event)) {
            long duration = System.currentTimeMillis() - popupOpenedAt;
            double seconds = duration / 1000.0;
            LogCategories.assistantLog.log("Event > popup_read_duration_plus_version => " + seconds + " seconds ");
            a_2.analyticsEvents.logEvent("APP_ASSISTANT", "popup_read_duration_plus_version", duration);
            return;
        }

        String itemName = item == null ? "" : item.getTypeName();
        // Analytics receives every event except "item_added" for an unpinned item. Removing any
        // item or adding a pinned one is sent, while automatically adding an unpinned one only
        // reaches the local log.
        boolean manual = item != null && (item.isPinned() || !"item_added".equals(event));
        if (!"".equals(itemName)) {
            // The type name is appended as a suffix, so "item_removed" becomes "item_removed_"
            // followed by that name.
            event += "_" + itemName;
        }
        LogCategories.assistantLog.log("Event > " + event);
        if (manual) {
            a_2.analyticsEvents.logEvent("APP_ASSISTANT", event);
        }
    }

    public static boolean isPastGracePeriod() {
        long timestamp = AppPreferences.getLong(323);
        // True only once a positive time under key 323 is more than 10800000 ms (three hours) old.
        // For example, a stored 1,000,000 with now at 11,800,001 leaves 1 > 0.
        return timestamp > 0L && 0L < System.currentTimeMillis() - timestamp - 10800000L;
    }

    public final void onTimeChanged(long timeMillis) {
        // The hour is only used by progressHandler, and only on debug builds.
        int hour = TimeFormat.hourOf(timeMillis);
        if (DatabaseDebugHelper.isDebugBuild) {
            progressHandler.onUpdate(hour);
        }
        // The hourly handler refreshes only when a_2.today equals its own week start and the tutorial
        // is over.
        boolean refreshAllowed = CalendarDate.areEqual(a_2.today, a_2.today.startOfWeek()) && Tutorial.isStatusOver();
        if (refreshAllowed) {
            hourlyHandler.refreshTimeWindow(timeMillis);
        }
    }

    /**
     * Refreshes every item.
     */
    public final void reloadItems() {
        LogCategories.assistantLog.log("Reloading assistant items");
        // Unlike onDayChanged, this sends no listener notification itself.
        for (AssistantItem item : items) {
            item.postRefresh();
        }
    }

    /**
     * Refreshes the daily refresh items.
     */
    public final void refreshDayRefreshItems() {
        for (AssistantItem item : items) {
            // DailyRefreshHandler creates MovementMapCard items, so this refreshes the cards it
            // made and any other MovementMapCard.
            if (item instanceof MovementMapCard) {
                ((MovementMapCard) item).postRefresh();
            }
        }
    }

    public final void refreshInsightItems() {
        for (AssistantItem item : items) {
            // maybeAddSurvey creates UsageTracker cards and maybeAddInsight creates PhoneStatsCard
            // cards, so this refreshes both.
            if (item instanceof UsageTracker) {
                ((UsageTracker) item).postRefresh();
            } else if (item instanceof PhoneStatsCard) {
                ((PhoneStatsCard) item).postRefresh();
            }
        }
    }

    public final void refreshReminderItems() {
        for (AssistantItem item : items) {
            // maybeAddReminder creates the ComputerStatsItem cards refreshed here.
            if (item instanceof ComputerStatsItem) {
                ((ComputerStatsItem) item).postRefresh();
            }
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public static void markFirstDisplay() {
        long time = AppPreferences.getLong(242);
        // Writes the current time under key 242 only while that value is not positive, so the
        // analytics event is sent only once for a given stored value.
        if (time <= 0L) {
            AppPreferences.setLong(242, System.currentTimeMillis());
            a_2.analyticsEvents.logEvent("APP_NAV", "assistant_first_display");
        }
    }

    public static void addListener(CardCallback callback) {
        for (WeakReference<CardCallback> ref : listeners) {
            // A repeat registration of the same object is ignored by identity. Entries whose
            // referent was collected stay in the list until removeListener(null) matches them.
            if (ref.get() != null && ref.get() == callback) {
                return;
            }
        }

        listeners.add(new WeakReference<>(callback));
    }

    public static void removeListener(CardCallback callback) {
        for (Iterator<WeakReference<CardCallback>> it = listeners.iterator(); it.hasNext(); ) {
            if (it.next().get() == callback) {
                it.remove();
            }
        }
    }

    /**
     * Forces a change event on the specified item.
     */
    public static void notifyItemChanged(AssistantItem item) {
        // Listeners are held weakly, so a callback with no other strong reference can be collected
        // and then silently stops receiving events.
        for (WeakReference<CardCallback> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onCardUpdated(item);
            }
        }
    }

    /**
     * Every add, remove, day change and welcome rerun ends here with onCardStart on each live
     * listener.
     */
    private static void notifyUpdated() {
        for (WeakReference<CardCallback> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onCardStart();
            }
        }
    }

    /**
     * Hitting the free item limit is signalled through onCardEnd.
     */
    private static void notifyItemLimitReached() {
        for (WeakReference<CardCallback> ref : listeners) {
            if (ref.get() != null) {
                ref.get().onCardEnd();
            }
        }
    }

    private void initItems() {
        // First run is detected by key 196 being 0. Storing the current time there makes every
        // later call skip this block.
        boolean firstRun = AppPreferences.getLong(196) == 0L;
        if (firstRun) {
            AppPreferences.setBoolean(228, true);
            AppPreferences.setBoolean(229, true);
            AppPreferences.setLong(196, System.currentTimeMillis());
            dailyRefreshHandler.setEnabled(true);
            welcomeHandler.setEnabled(true);
            insightHandler.setEnabled(true);
            reminderHandler.setEnabled(true);
            shareHandler.setEnabled(true);
            // The survey handler stores its own flag under key 311, so a true value there keeps it
            // enabled, as does key 307 holding 2.
            boolean showSurvey = AppPreferences.getInt(307) == 2
                    || AppPreferences.getBoolean(311);
            surveyHandler.setEnabled(showSurvey);

            dailySummaryHandler.setEnabled(false);
            milestoneHandler.setEnabled(false);
            progressHandler.setEnabled(false);
            statsHandler.setEnabled(false);
            hourlyHandler.setEnabled(false);

        }
        // With forceEnable false, each helper adds a card only if its handler is currently
        // enabled. Most inserts go to the head, so later helpers end up nearer the top until the
        // constructor sorts.
        maybeAddDailyRefresh(false, false);
        maybeAddWelcome(false, false);
        maybeAddInsight(false, false);
        maybeAddReminder(false, false);
        // Goal cards come from syncGoals rather than a maybeAdd helper, because GoalsHandler keeps
        // no enabled flag and its setEnabled throws.
        if (GoalsHandler.hasGoals()) {
            goalsHandler.syncGoals();
        }

        maybeAddDaySummary(false, false);
        maybeAddSuggestion(false, false);
        maybeAddShare(false, false);
        maybeAddTip(false, false);
        maybeAddSurvey(false, false);

        if (!Tutorial.isStatusOver()) {
            MilestoneHandler.onStartup();
        }
    }

    private static boolean isFreeItemType(int type) {
        // Types 4, 10, 11 and 16 are exempt from the free item limit; every other value counts,
        // unknown ones included.
        return type != 4 && type != 16
                && type != 11 && type != 10;
    }

    // =============================================================================================
    // Generators
    // =============================================================================================
    private GoalsHandler goalsHandler = new GoalsHandler(this, AssistantSettings.getInstance(), GoalEditor.getEventBus());
    /**
     * These initializers run in declaration order before the constructor body, starting with
     * goalsHandler, which registers its goal listener at that point.
     */
    private DailySummaryHandler dailySummaryHandler = new DailySummaryHandler(this, AssistantSettings.getInstance());
    private DailyRefreshHandler dailyRefreshHandler = new DailyRefreshHandler(this, AssistantSettings.getInstance());
    private StatsGenericItem welcomeHandler = new StatsGenericItem(this, AssistantSettings.getInstance());
    private MilestoneHandler milestoneHandler = new MilestoneHandler(this, AssistantSettings.getInstance());
    private PhoneStatsItemA insightHandler = new PhoneStatsItemA(this, AssistantSettings.getInstance());
    private WelcomeItem suggestionHandler = new WelcomeItem(this, AssistantSettings.getInstance());
    private WorkRhythmItem startupHandler = new WorkRhythmItem(this, AssistantSettings.getInstance());
    private TimeAwarenessItem progressHandler = new TimeAwarenessItem(this, AssistantSettings.getInstance());
    private PlaceholderHandler placeholderHandler = new PlaceholderHandler(this, AssistantSettings.getInstance());
    private SleepItem statsHandler = new SleepItem(this, AssistantSettings.getInstance());
    private SurveyHandler surveyHandler = new SurveyHandler(this, AssistantSettings.getInstance());
    private PlusPopupHandler plusPopupHandler = new PlusPopupHandler(this, AssistantSettings.getInstance());
    private WeeklyReportItem hourlyHandler = new WeeklyReportItem(this, AssistantSettings.getInstance());
    private ReminderHandler reminderHandler = new ReminderHandler(this, AssistantSettings.getInstance());
    private QuotesItem shareHandler = new QuotesItem(this, AssistantSettings.getInstance());
    private TipHandler tipHandler = new TipHandler(this, AssistantSettings.getInstance());
    /**
     * Stays false until the constructor has run initItems and sortItems. While false, addItem
     * skips tracking and refreshWelcome returns early.
     */
    private boolean initialized;
}
