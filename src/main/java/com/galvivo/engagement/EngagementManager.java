/*
 * Lazily created singleton that asks StepPlanner for the next engagement step, records it as
 * started, and fires "EXECUTE_NEW_ENGAGEMENT_STEP" with the step to observers. maybeRun gates this
 * on preference 209, FeatureFlags.isFlag25 and the hour of nowTimestamp. completeStep hands
 * completion back to the planner, and trackEvent reports analytics, pairing "popup_opened" with
 * "popup_dismissed" through popupOpenTimes to measure how long a popup was read.
 */
package com.galvivo.engagement;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.location.FeatureFlags;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.model2.ObservableModel;

import java.util.HashMap;
import java.util.Map;

public class EngagementManager extends ObservableModel {
  private static final String TAG = "b";
  private static final ErrorLogger logger = a_2.crashLogger.withTag(TAG);

  private static EngagementManager instance;

  /**
   * Keyed by step id; each "popup_opened" overwrites the stored open time for that step.
   */
  private Map<Integer, Long> popupOpenTimes = new HashMap<>(10);

  private StepPlanner planner = new StepPlanner();

  private EngagementManager() {
  }

  /**
   * Synchronized, so concurrent first calls still create a single instance.
   */
  public static synchronized EngagementManager getInstance() {
    if (EngagementManager.instance == null) {
      EngagementManager.instance = new EngagementManager();
    }
    return EngagementManager.instance;
  }

  public void executeNextStep(boolean userOpenedApp) {
    final long installDate = AppPreferences.getLong(31);
    final long nowTimestamp = System.currentTimeMillis();
    TimeFormat.format(nowTimestamp);
    final EngagementStep step = planner.nextStep(nowTimestamp, installDate, userOpenedApp);
    // Id -1 means the planner found nothing to show; no state is written and no event is fired.
    if (step.getStepId() == -1) {
      return;
    }
    LogCategories.engagement.log("Executing NextStep " + step);
    // Written before fire, so preferences 185/186 already hold this step while observers handle
    // the event.
    planner.markStepStarted(step);
    fire("EXECUTE_NEW_ENGAGEMENT_STEP", null, step);
  }

  public void completeStep(EngagementStep nextStep) {
    planner.markStepCompleted(nextStep);
  }

  /**
   * Tracks analytics for engagement steps
   */
  public void trackEvent(EngagementStep step, String key) {
    int stepId = step.getStepId();
    // Only the -1 step has a non-positive id, so it is never tracked.
    if (stepId > 0) {
      final String stepName = step.getStepName().toLowerCase();
      String eventKey;
      if ("popup_opened".equals(key)) {
        this.popupOpenTimes.put(stepId, System.currentTimeMillis());
        LogCategories.engagement.log("Showing popup " + step);
        return;
      } else if ("popup_dismissed".equals(key)) {
        // Calculate how long the popup stayed open
        Long openDate = this.popupOpenTimes.get(stepId);
        if (openDate == null) {
          return;
        }
        // Example: dismissed 4,500 ms after opening, this logs 4.5 seconds and tracks 4500 under
        // "popup_read_duration_<name>"; a dismiss with no recorded open is dropped.
        long durationMilliseconds = (System.currentTimeMillis() - openDate);
        double durationSeconds = durationMilliseconds / 1000.0;
        eventKey = "popup_read_duration_" + stepName;
        LogCategories.engagement.log("Event > " + eventKey + " => " + durationSeconds + " seconds ");
        a_2.analyticsEvents.track("APP_ENGAGEMENT", eventKey, durationMilliseconds);
      } else {
        // Any other key is combined with the lower-cased step name, e.g. "clicked" for CREATE_GOAL
        // becomes "clicked_create_goal".
        eventKey = key + "_" + stepName;
        LogCategories.engagement.log("Event > " + eventKey);
        a_2.analyticsEvents.track("APP_ENGAGEMENT", eventKey);
      }
    }
  }

  public static void maybeRun(long nowTimestamp, boolean userOpenedApp) {
    if (AppPreferences.getBoolean(209) && FeatureFlags.isFlag25()) {
      final int currentHour = TimeFormat.hourOf(nowTimestamp);
      // only between 8:00 and midnight
      if (currentHour >= 8 && currentHour < 24) {
        EngagementManager.getInstance().executeNextStep(userOpenedApp);
      }
    }
  }
}
