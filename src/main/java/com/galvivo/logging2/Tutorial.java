/*
 * Tracks the onboarding tutorial's progress in AppPreferences and reports each step to
 * a_2.analyticsEvents under one event category. Two counters only move forward: tutorialStatus
 * through advanceStatus, named by statusName, and tutorialCurrent through advanceCurrentStatus.
 * Each is mirrored to a preference so it survives restarts, and replay resets both, while
 * startTutorial resets tutorialCurrent. startTutorial writes the starting flags, takes one of
 * three branches by a random draw and advances the status to 1, while finish moves it to 99 and
 * stamps the time that isInGracePeriod reads. The public static booleans are in-memory only; of
 * them, this class sets finished, historyInitialized and tutorialEnabled.
 */
package com.galvivo.logging2;

import android.support.design.b.a_2;
import com.galvivo.data.AppPreferences;
import com.galvivo.location.Subscription;
import com.galvivo.service2.TimeslotHistory;

public final class Tutorial {
    public static int pendingStatus;
    public static boolean tutorialEnabled;
    public static boolean tutorialSkipped;
    public static boolean historyInitialized;
    public static boolean finished;
    public static boolean replaying;
    public static boolean active;
    /** The first edit of the current slot during the tutorial is logged once per process. */
    public static boolean firstEditLogged;

    public static String getEventCategory() {
        return "APP_TUTORIAL5";
    }

    /**
     * Starts the tutorial and assigns one of three test variants at random.
     */
    public static void startTutorial() {
        AppPreferences.setBoolean(298, false);
        AppPreferences.setBoolean(302, false);
        Math.random();
        AppPreferences.setBoolean(305, false);
        AppPreferences.setBoolean(296, true);
        AppPreferences.setBoolean(306, false);
        AppPreferences.setBoolean(291, false);
        AppPreferences.setBoolean(309, false);
        // Random number to choose among variants
        double testAssignment = Math.random();

        // A non-premium draw lands in one of three equal thirds, so 0.5 takes the second branch; a
        // premium subscriber always gets the third branch whatever the draw.
        if (testAssignment < 0.3333333333333333 && !Subscription.isPremium) {
            AppPreferences.setBoolean(312, false);
            AppPreferences.setBoolean(345, false);
            AppPreferences.setBoolean(346, false);
            AppPreferences.setBoolean(347, false);
            // Appends the branch's tag to the tutorial log in preference 361, then reports the
            // matching analytics event.
            appendTutorialLog("15_1");
            a_2.analyticsEvents.logEvent(getEventCategory(), "1124_TEST15_1");
        } else if (testAssignment < 0.6666666666666666 && !Subscription.isPremium) {
            AppPreferences.setBoolean(312, true);
            AppPreferences.setBoolean(345, false);
            AppPreferences.setBoolean(346, false);
            AppPreferences.setBoolean(347, false);
            appendTutorialLog("15_2");
            a_2.analyticsEvents.logEvent(getEventCategory(), "1124_TEST15_2");
        } else {
            AppPreferences.setBoolean(312, false);
            AppPreferences.setBoolean(345, true);
            AppPreferences.setBoolean(346, true);
            AppPreferences.setBoolean(347, true);
            appendTutorialLog("15_3");
            a_2.analyticsEvents.logEvent(getEventCategory(), "1124_TEST15_3");
        }


        AppPreferences.setBoolean(86, true);
        AppPreferences.setBoolean(283, true);
        AppPreferences.setBoolean(332, true);

        // clear tracking for variants
        AppPreferences.tutorialCurrent = 0;
        AppPreferences.setInt(7, 0);
        AppPreferences.setBoolean(343, true);
        AppPreferences.setBoolean(350, false);

        AppPreferences.setBoolean(306, true);
        // Preference 253 is what isVariantOne, isVariantTwo and isVariantThree read, and it is the
        // suffix advanceStatus adds to each status event; here it is written as 2.
        AppPreferences.setInt(253, 2);
        AppPreferences.setLong(336, 0L);

        // Moves the status from 0 to 1 and logs STATUS_START; if the status is already 1 or
        // higher, nothing is written or logged.
        advanceStatus(1);

        a_2.analyticsEvents.flush();
        a_2.analyticsEvents.logEvent(getEventCategory(), "FIRST_VERSION_" + a_2.deviceProvider.getVersionName());
    }

    /**
     * Marks the tutorial as finished and stores the finish time.
     */
    public static void finish() {
        // finished is the in-memory flag; advanceStatus(99) persists the status to preference 153
        // unless it is already 99 or higher.
        finished = true;
        advanceStatus(99);
        // Finish time that isInGracePeriod counts its 24 hours from.
        AppPreferences.setLong(323, System.currentTimeMillis());
    }

    /**
     * True until a day has passed since the tutorial was finished.
     */
    public static boolean isInGracePeriod() {
        // Always true until the status reaches 99; after that it holds up to 86,400,000 ms after
        // preference 323, so a finish at T stays true through T + 86,400,000 inclusive.
        return !isStatusOver() || System.currentTimeMillis() <= (AppPreferences.getLong(323) + 86400000L);
    }

    /**
     * Resets the tutorial status so the tutorial screens can be shown again.
     */
    public static void replay() {
        // Resets the stored values together with the in-memory status and current progress.
        a_2.analyticsEvents.logEvent(getEventCategory(), "REPLAY");
        AppPreferences.tutorialStatus = 0;
        AppPreferences.tutorialCurrent = 0;
        AppPreferences.setInt(153, 0);
        AppPreferences.setInt(7, 0);
        AppPreferences.setInt(272, 0);
        // With preference 155 true, initHistory skips its work from then on.
        AppPreferences.setBoolean(155, true);
    }

    /**
     * Forward-only: an equal or lower value returns false with nothing written or logged. The
     * event name is built after the assignment, so it carries the new name plus the preference 253
     * suffix; for example, 99 with 253 at 2 gives STATUS_OVER_2.
     */
    public static boolean advanceStatus(int status) {
        if (status > AppPreferences.tutorialStatus) {
            AppPreferences.tutorialStatus = status;
            AppPreferences.setInt(153, status);
            a_2.analyticsEvents.logEvent(getEventCategory(), statusName() + "_" + AppPreferences.getInt(253));
            new StringBuilder().append("setStatus ").append(statusName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same forward-only rule for tutorialCurrent, stored in preference 7; calling with 1 twice
     * logs CURRENT_STARTED once and returns false the second time.
     */
    public static boolean advanceCurrentStatus(int status) {
        if (status > AppPreferences.tutorialCurrent) {
            AppPreferences.tutorialCurrent = status;
            AppPreferences.setInt(7, status);
            a_2.analyticsEvents.logEvent(getEventCategory(), currentStatusName());
            new StringBuilder().append("setCurrentStatus ").append(currentStatusName());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Completes once: the first call while tutorialToday is below 99 stores 99 in memory and in
     * preference 313 and returns true, and later calls return false.
     */
    public static boolean completeToday(int status) {
        if (99 > AppPreferences.tutorialToday) {
            AppPreferences.tutorialToday = 99;
            AppPreferences.setInt(313, 99);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same once-only pattern for tutorialAnalytics and preference 314.
     */
    public static boolean completeAnalytics(int status) {
        if (99 > AppPreferences.tutorialAnalytics) {
            AppPreferences.tutorialAnalytics = 99;
            AppPreferences.setInt(314, 99);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same once-only pattern for tutorialCoach and preference 315.
     */
    public static boolean completeCoach(int status) {
        if (99 > AppPreferences.tutorialCoach) {
            AppPreferences.tutorialCoach = 99;
            AppPreferences.setInt(315, 99);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Values 0 and 1 (CURRENT_INIT and CURRENT_STARTED) count as not ended.
     */
    public static boolean isCurrentNotEnded() {
        return AppPreferences.tutorialCurrent < 2;
    }

    public static boolean isStatusInit() {
        return AppPreferences.tutorialStatus == 0;
    }

    /**
     * True at 99 (STATUS_OVER) or above.
     */
    public static boolean isStatusOver() {
        return AppPreferences.tutorialStatus >= 99;
    }

    public static String getStatusName() {
        return statusName();
    }


    /**
     * Does nothing once preference 155 is true, which replay sets; otherwise it logs INIT_HISTORY,
     * resets the current timeslot range from the given times and raises historyInitialized.
     */
    public static void initHistory(long selectedTimeMillis, long endPlusOneMillis) {
        if (!AppPreferences.getBoolean(155)) {
            a_2.analyticsEvents.logEvent(getEventCategory(), "INIT_HISTORY");
            TimeslotHistory.resetCurrent(System.currentTimeMillis(), selectedTimeMillis, endPlusOneMillis);
            Tutorial.historyInitialized = true;
            a_2.deviceProvider.scheduleTask();
            a_2.defaultMarker(AppPreferences.getLong(31));
        }
    }

    /**
     * Unlisted values such as 5 or 55 give "?", and advanceStatus puts this name into its event,
     * so a new status value needs its own case here to be reported by name.
     */
    private static String statusName() {
        if (AppPreferences.tutorialStatus == 0)
            return "STATUS_INIT";
        if (AppPreferences.tutorialStatus == 1)
            return "STATUS_START";
        if (AppPreferences.tutorialStatus == 10)
            return "STATUS_SPLASH";
        if (AppPreferences.tutorialStatus == 11)
            return "STATUS_SPLASH_CONTINUE_SHOWN";
        if (AppPreferences.tutorialStatus == 20)
            return "STATUS_IMAGE_1";
        if (AppPreferences.tutorialStatus == 30)
            return "STATUS_IMAGE_2";
        if (AppPreferences.tutorialStatus == 40)
            return "STATUS_IMAGE_3";
        if (AppPreferences.tutorialStatus == 50)
            return "STATUS_LAST";
        if (AppPreferences.tutorialStatus == 60)
            return "STATUS_LAST_RIGHTS";
        if (AppPreferences.tutorialStatus == 61)
            return "STATUS_LAST_RIGHTS_CONTINUE";
        if (AppPreferences.tutorialStatus == 99)
            return "STATUS_OVER";
        return "?";
    }

    private static String currentStatusName() {
        if (AppPreferences.tutorialCurrent == 0)
            return "CURRENT_INIT";
        if (AppPreferences.tutorialCurrent == 1)
            return "CURRENT_STARTED";
        if (AppPreferences.tutorialCurrent == 2)
            return "CURRENT_ENDED";
        return "?";
    }

    /**
     * Each tag ends with ';', so one start adds an entry such as "15_2;" after the existing text
     * in preference 361.
     */
    private static void appendTutorialLog(String stringToAppend) {
        // create a log text of all tutorial steps
        AppPreferences.setString(361, AppPreferences.getString(361) + stringToAppend + ";");
    }

    public static String getTutorialLog() {
        return AppPreferences.getString(361);
    }

    public static boolean isVariantOne() {
        return AppPreferences.getInt(253) == 1;
    }

    public static boolean isVariantTwo() {
        return AppPreferences.getInt(253) == 2;
    }

    public static boolean isVariantThree() {
        return AppPreferences.getInt(253) == 3;
    }

    // The names the callers use for the members above.
    public static String category() { return getEventCategory(); }
    public static String getCategory() { return getEventCategory(); }
    public static boolean isCompleted() { return isStatusOver(); }
    public static boolean ready() { return isStatusOver(); }
    public static boolean isActive() { return isCurrentNotEnded(); }
    public static String label() { return getStatusName(); }
    public static boolean completePhaseP(int status) { return completeToday(status); }
    public static boolean completePhaseQ(int status) { return completeAnalytics(status); }
    public static boolean completePhaseR(int status) { return completeCoach(status); }
    /**
     * Sets only the in-memory tutorialEnabled flag; nothing is persisted.
     */
    public static void stepDone() { tutorialEnabled = true; }
}
