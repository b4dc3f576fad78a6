/*
 * Base type for assistant cards that load their data through a task and report when it is ready.
 * Each subclass supplies a type code, a weight and a refresh Runnable. postRefresh hands that
 * Runnable to a_2.deviceProvider.execute, and the task moves the item through setState from
 * LOADING to LOADED. Reaching LOADED marks the data ready and posts notifyItemChanged to
 * AssistantViewModel. getRemainingMillis runs an optional countdown whose length comes from
 * getDelayMillis, posts one more refresh when it runs out, and isExpandable gates the expanded
 * flag.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.TimeSlot;
import com.galvivo.service2.TimeslotHistory;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Base class of assistant cards. Each card has a type and a weight; some cards are expandable.
 * Cards load their data in the background and notify the view model once loaded.
 */
public abstract class AssistantItem {
    private static ErrorLogger logger = a_2.crashLogger.withTag(AssistantItem.class.getSimpleName());

    /**
     * Codes returned by getType; getTypeName maps each of them to a lowercase name and reports any
     * other value as unknown.
     */
    public static final int TYPE_GEN_QUESTION = 1;
    public static final int TYPE_STATS = 2;
    public static final int TYPE_COMPUTER = 3;
    public static final int TYPE_TIPS = 4;
    public static final int TYPE_MAP = 5;
    public static final int TYPE_TIME_GOAL = 6;
    public static final int TYPE_SLEEP = 7;
    public static final int TYPE_PHONE_STATS = 8;
    public static final int TYPE_CALENDAR = 9;
    public static final int TYPE_WELCOME = 10;
    public static final int TYPE_TIME_AWARENESS = 11;
    public static final int TYPE_WORK_RHYTHM = 12;
    public static final int TYPE_DISCONNECT = 13;
    public static final int TYPE_TIME_SPLIT = 14;
    public static final int TYPE_BALANCE = 15;
    public static final int TYPE_WEEKLY_REPORT = 16;
    public static final int TYPE_QUOTES = 17;
    public static final int TYPE_FUN_FACTS = 18;

    /**
     * A new item starts in STATE_INIT; setState accepts only LOADING, LOADED and ERROR, so an item
     * cannot return to INIT and any other value is ignored.
     */
    public static final int STATE_INIT = 0;

    public static final int STATE_LOADED = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_ERROR = 3;

    /**
     * Types for which isTypeSupported returns true: nine of the eighteen codes, filled once when
     * the class loads.
     */
    public static final Set<Integer> SUPPORTED_TYPES = new HashSet<>();

    static {
        SUPPORTED_TYPES.add(TYPE_TIPS);
        SUPPORTED_TYPES.add(TYPE_TIME_GOAL);
        SUPPORTED_TYPES.add(TYPE_SLEEP);
        SUPPORTED_TYPES.add(TYPE_TIME_AWARENESS);
        SUPPORTED_TYPES.add(TYPE_WORK_RHYTHM);
        SUPPORTED_TYPES.add(TYPE_DISCONNECT);
        SUPPORTED_TYPES.add(TYPE_TIME_SPLIT);
        SUPPORTED_TYPES.add(TYPE_QUOTES);
        SUPPORTED_TYPES.add(TYPE_FUN_FACTS);
    }

    protected boolean pinned;
    private int state = AssistantItem.STATE_INIT;
    /**
     * Set by setState(STATE_LOADED); a later LOADING or ERROR state leaves it true, and only
     * setDataReady clears it.
     */
    private boolean dataReady;
    private boolean expanded;
    /**
     * countdownActive records that getRemainingMillis has returned a positive value, expired that
     * it has returned -1; once expired is set, every later call returns -1 at once without
     * recomputing.
     */
    private boolean countdownActive;
    private boolean expired;

    public abstract int getType();

    public abstract double getWeight();

    abstract Runnable createRefreshTask();

    /**
     * The default Long.MIN_VALUE is never greater than the elapsed time, so for a subclass that
     * keeps it getRemainingMillis returns -1 and marks the item expired on its first call.
     */
    protected long getDelayMillis() {
        return Long.MIN_VALUE;
    }

    public final int getState() {
        return state;
    }

    protected final void setState(int state) {
        switch (state) {
            case AssistantItem.STATE_ERROR:
            case AssistantItem.STATE_LOADING:
                this.state = state;
                break;
            // Only this case notifies the view model; ERROR and LOADING just store the new state.
            case AssistantItem.STATE_LOADED:
                this.state = state;
                if (this.state == AssistantItem.STATE_LOADED) {
                    dataReady = true;
                    String.format(Locale.US, "Assistant item %s fires data ready", this.getTypeName());
                    // The notification is posted to the main thread rather than called on the
                    // current one, which may be the loading thread.
                    a_2.deviceProvider.post(new Runnable() {
                        @Override
                        public void run() {
                            AssistantViewModel.getInstance().notifyItemChanged(AssistantItem.this);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public final boolean isDataReady() {
        return dataReady;
    }

    public final void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public boolean isExpandable() {
        return false;
    }

    /**
     * Throws for items whose isExpandable is false, so callers must check that first; setExpanded
     * follows the same rule.
     */
    public boolean getExpanded() {
        if (!isExpandable()) {
            throw new RuntimeException("Tried to getExpand unexpandable item");
        }
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        if (!isExpandable()) {
            throw new RuntimeException("Tried to setExpand unexpandable item");
        }
        this.expanded = expanded;
    }

    /**
     * The default throws; expandable subclasses such as CalendarItem and ComputerStatsItem
     * override it with their card title.
     */
    public String getTitle() {
        throw new RuntimeException("Expandable assistant items must define card title");
    }

    public final long getRemainingMillis() {
        if (expired) {
            return -1;
        }
        // count down from today's first timeslot when there is one, else from the last stored action
        TimeSlot first = TimeslotHistory.first;
        long timeFromLastAction;
        // The first timeslot counts only when its day matches today's CalendarDate.toInt();
        // otherwise the start time is the long preference stored under key 31.
        if (first != null && first.day == new CalendarDate().toInt()) {
            timeFromLastAction = first.start;
        } else {
            timeFromLastAction = AppPreferences.getLong(31);
        }
        long elapsed = System.currentTimeMillis() - timeFromLastAction;
        long delay = getDelayMillis();
        // Example: with a delay of 3,600,000 and a start 1,000,000 ms ago, elapsed is 1,000,000
        // and 2,600,000 ms are left; once elapsed reaches the delay the result is -1.
        long millisLeft = delay > elapsed ? delay - elapsed : -1;
        if (millisLeft > 0) {
            countdownActive = true;
            return millisLeft;
        } else {
            // Set before the refresh so that later calls return -1 at the top, which means this
            // refresh is posted at most once per item.
            expired = true;
            if (countdownActive) {
                countdownActive = false;
                // refresh the card only when the countdown was active before
                postRefresh();
            }
            return -1;
        }
    }

    public final String getTypeName() {
        String name;
        switch (this.getType()) {
            case AssistantItem.TYPE_GEN_QUESTION:
                name = "question_generic";
                break;
            case AssistantItem.TYPE_STATS:
                name = "stats_generic";
                break;
            case AssistantItem.TYPE_COMPUTER:
                name = "stats_computer";
                break;
            case AssistantItem.TYPE_PHONE_STATS:
                name = "stats_phone";
                break;
            case AssistantItem.TYPE_TIPS:
                name = "didyouknow";
                // Casts to TipCard, so an item returning TYPE_TIPS must be one. A random index of
                // 6 appends _fb and 7 appends _clickable; index 7 gives didyouknow_clickable, and
                // any other index leaves didyouknow.
                switch (((TipCard) this).getRandomIndex()) {
                    case 6:
                        name += "_fb";
                        break;
                    case 7:
                        name += "_clickable";
                        break;
                }
                break;
            case AssistantItem.TYPE_MAP:
                name = "map";
                break;
            case AssistantItem.TYPE_WELCOME:
                name = "welcome";
                break;
            case AssistantItem.TYPE_CALENDAR:
                name = "calendar";
                break;
            case AssistantItem.TYPE_SLEEP:
                name = "sleep";
                break;
            case AssistantItem.TYPE_TIME_GOAL:
                name = "goal";
                break;
            case AssistantItem.TYPE_BALANCE:
                name = "balance";
                break;
            case AssistantItem.TYPE_TIME_AWARENESS:
                name = "time_awareness";
                break;
            case AssistantItem.TYPE_WORK_RHYTHM:
                name = "work_rhythm";
                break;
            case AssistantItem.TYPE_DISCONNECT:
                name = "disconnect";
                break;
            case AssistantItem.TYPE_TIME_SPLIT:
                name = "concentration";
                break;
            case AssistantItem.TYPE_WEEKLY_REPORT:
                name = "weekly_report";
                break;
            case AssistantItem.TYPE_QUOTES:
                name = "quotes";
                break;
            case AssistantItem.TYPE_FUN_FACTS:
                name = "fun_facts";
                break;
            default:
                name = "unknown";
        }
        return name.toLowerCase();
    }

    public final boolean isTypeSupported() {
        return SUPPORTED_TYPES.contains(this.getType());
    }

    /**
     * Builds a fresh task on each call and hands it to a_2.deviceProvider.execute. Subclass
     * constructors call it, so loading starts as soon as an item is created and uses any fields
     * the constructor set beforehand.
     */
    protected final void postRefresh() {
        a_2.deviceProvider.execute(createRefreshTask());
    }
}
