/*
 * Scores assistant setup from five independent checks (goals exist, premium subscription, synced
 * records, a stored flag and a stored date) through a lazily created singleton whose percentage
 * also drives isComplete.
 */
package com.galvivo.assistant;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.display.GoalsList;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.CalendarDate;
import com.galvivo.service2.ComputerUsage;

/**
 * Tracks how many of the assistant setup steps the user has completed.
 */
public final class AssistantProgress {
    private static AssistantProgress instance;
    private static ErrorLogger log =
            a_2.crashLogger.withTag(AssistantProgress.class.getSimpleName());

    private AssistantProgress() {
    }

    public static synchronized AssistantProgress getInstance() {
        if (instance == null) {
            instance = new AssistantProgress();
        }
        return instance;
    }

    public final double getCompletionPercent() {
        double step = 0;
        step += hasGoals() ? 1 : 0;
        step += hasSubscription() ? 1 : 0;
        step += hasSyncedData() ? 1 : 0;
        step += hasFeatureFlag() ? 1 : 0;
        step += isTimestampSet() ? 1 : 0;
        // Adding 1 sets a floor: no checks passed gives 100 * (1 / 6) ≈ 16.7, and all five give
        // 100 * (6 / 6) = 100.
        return 100 * ((step + 1) / 6);
    }

    public final boolean isComplete() {
        // Only all five checks passing exceeds 99.9, since four give 100 * 5 / 6 ≈ 83.3.
        return getCompletionPercent() > 99.9;
    }

    public static boolean hasGoals() {
        return !GoalsList.getAll().isEmpty();
    }

    public static boolean hasSubscription() {
        return Subscription.isPremium();
    }

    public static boolean hasSyncedData() {
        return ComputerUsage.getRecordCount() > 0L;
    }

    public static boolean hasFeatureFlag() {
        return AppPreferences.getBoolean(194);
    }

    public static boolean isTimestampSet() {
        long flag = AppPreferences.getLong(323);
        CalendarDate today = new CalendarDate();
        CalendarDate editedOn = new CalendarDate(flag);
        boolean old = AppPreferences.getLong(54) > 0L;
        // True when the date stored under key 323 lies more than one day from today in either
        // direction. A positive value under key 54 is enough on its own.
        boolean edited = Math.abs(editedOn.daysUntil(today)) > 1;
        boolean set = old || edited;
        return set;
    }

    public static boolean isSupported() {
        return true;
    }
}
