/*
 * Decides which engagement step to show next, keeping all of its state in AppPreferences: 185/186
 * hold the current ask id and timestamp, 187/188 the last completed id and timestamp, and 208 the
 * last passed id. nextStep loads these and resolveNextStep walks stepOrder, using stepDelays for
 * the waiting time before each next step. A proposed step whose condition does not hold is marked
 * passed and treated as completed, and the search repeats until a step applies or -1 results.
 * markStepStarted and markStepCompleted write the state back for the next call.
 */
package com.galvivo.engagement;

import android.support.design.b.a_2;

import com.galvivo.data.AppPreferences;
import com.galvivo.data.RoomCache;
import com.galvivo.display.GoalsList;
import com.galvivo.logging.LogCategories;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.logging2.TimeFormat;
import com.galvivo.logging2.Tutorial;
import com.galvivo.service2.ComputerUsage;
import com.galvivo.service2.TimeslotHistory;
import com.galvivo.service2.TimeslotMaps;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepPlanner {
  private static final String TAG = "c";
  private static final ErrorLogger logger = a_2.crashLogger.withTag(TAG);
  /** The base period of the step delays, which the engagement debug screen reads and scales. */
  private static final long EIGHT_HOURS_MS = 8 * 60 * 60 * 1000L;
  /**
   * Minimum wait in ms, measured from the last completion, before a step can follow its
   * predecessor in stepOrder.
   */
  private final Map<Integer, Long> stepDelays;
  private final List<Integer> stepOrder;

  public StepPlanner() {
    final Map<Integer, Long> tmpStepDelays = new HashMap<>();
    tmpStepDelays.put(1, 60 * 60 * 1000L);
    tmpStepDelays.put(2, 16 * 60 * 60 * 1000L);
    tmpStepDelays.put(3, 4 * 60 * 60 * 1000L);
    tmpStepDelays.put(4, 4 * 60 * 60 * 1000L);
    tmpStepDelays.put(6, 4 * 60 * 60 * 1000L);
    tmpStepDelays.put(5, 24 * 60 * 60 * 1000L);
    tmpStepDelays.put(7, 24 * 60 * 60 * 1000L);
    tmpStepDelays.put(8, 24 * 60 * 60 * 1000L);
    tmpStepDelays.put(9, 8 * 60 * 60 * 1000L);
    tmpStepDelays.put(10, 16 * 60 * 60 * 1000L);
    stepDelays = Collections.unmodifiableMap(tmpStepDelays);
    // 6 comes before 5; every id here except the last must have a stepDelays entry, because the
    // delay lookup unboxes it.
    List<Integer> tmpStepOrder = Arrays.asList(1, 2, 3, 6, 5, 7, 8, 9, 10);
    stepOrder = Collections.unmodifiableList(tmpStepOrder);
  }

  public EngagementStep nextStep(long nowTimestamp, long installDate, boolean userOpenedApp) {
    int tmpCurrentStep = AppPreferences.getInt(185);
    long tmpCurrentTimestamp = AppPreferences.getLong(186);
    // A stored 0 means nothing has been asked yet, so the first step in the order is used, with
    // the stored timestamp (0 if unset).
    EngagementStep currentAsk =
        new EngagementStep(tmpCurrentStep == 0 ? stepOrder.get(0) : tmpCurrentStep,
            tmpCurrentTimestamp);

    int tmpLastStep = AppPreferences.getInt(187);
    long tmpLastTimestamp = AppPreferences.getLong(188);
    // With no completed step the id becomes -1 and the timestamp falls back to preference 31, the
    // value executeNextStep passes as installDate, so the first delay counts from there.
    EngagementStep lastCompletedStep =
        new EngagementStep(tmpLastStep == 0 ? -1 : tmpLastStep,
            tmpLastTimestamp == 0 ? AppPreferences.getLong(31) : tmpLastTimestamp);

    EngagementStep nextTentativeStep =
        resolveNextStep(nowTimestamp, installDate, currentAsk, lastCompletedStep,
            userOpenedApp);
    return nextTentativeStep;
  }

  /**
   * Each pass either returns a step or advances lastCompletedStep along stepOrder, so the loop
   * ends at the latest when the last step (10) counts as completed.
   */
  private EngagementStep resolveNextStep(long nowTimestamp, long installDate,
      EngagementStep currentAsk, EngagementStep lastCompletedStep,
      boolean userOpenedApp) {
    // Assumes currentAsk and lastCompletedStep are already initialized properly
    while (true) {
      final long sinceInstall = nowTimestamp - installDate;
      int tentativeStepId = -1;
      search:
      {
        // Under 2 h (7,200,000 ms) since install, the id stays -1.
        if (sinceInstall < 2 * 60 * 60 * 1000) {
          // don't show anything in first two hours to avoid bugging the user..
          LogCategories.engagement.log("Too soon to show a step diff : " + sinceInstall);
        } else {
          int lastStepNumber = stepOrder.size();
          // When the last completed step is the last id in the order (10), no step is left to
          // offer.
          if (lastCompletedStep.getStepId() == stepOrder.get(lastStepNumber - 1)) {
            // final step, nothing else to do
            LogCategories.engagement.log("We already completed the last step " + lastCompletedStep);
          } else {
            // Check if the user has completed the previous step correctly
            // and is not being spammed previous steps
            for (int i = 0; i < lastStepNumber; i++) {
              final int stepId = stepOrder.get(i);
              // Locates currentAsk in the order: if it was also completed, the following step is
              // offered once its delay has elapsed; otherwise the same step is repeated.
              if (stepId == currentAsk.getStepId()) {
                if (stepId == lastCompletedStep.getStepId()) {
                  // i + 1 stays in range, because an ask equal to the completed last step is
                  // stopped by the check above.
                  final long nextStepId = stepOrder.get(i + 1);
                  final long nextStepDelay = stepDelays.get((int) nextStepId);
                  final long nowSinceCompletedTimestamp = nowTimestamp - lastCompletedStep.getTimestamp();
                  // Example: step 3 completed at T, so 6 follows with a 4 h delay; at T+3h this
                  // logs a 1 h wait, and at T+4h it proposes 6.
                  final boolean canShowNextStep = nowSinceCompletedTimestamp >= nextStepDelay;
                  if (canShowNextStep) {
                    LogCategories.engagement.log("Previous step is old. Returning new step id " + nextStepId);
                    tentativeStepId = (int) nextStepId;
                    break search;
                  } else {
                    final long diff = -(nowSinceCompletedTimestamp - nextStepDelay);
                    final long nextStepTimestamp = System.currentTimeMillis() + diff;
                    String remainingTime = (diff / 1000) + "s till " + TimeFormat.format(nextStepTimestamp);
                    LogCategories.engagement.log(new EngagementStep((int) nextStepId, System.currentTimeMillis())
                        + " must wait for " + remainingTime);
                    // This plain break leaves only the for loop, so "Nothing yet" is logged and
                    // the -1 step is returned.
                    break;
                  }
                }
              }
              if (stepId == currentAsk.getStepId()
                  && stepId != lastCompletedStep.getStepId()) {
                // if current ask is at least 6 hours old, or the user opened the app,
                // we will ask for that step again
                final boolean userHasTriggeredPopup =
                    (userOpenedApp
                        || nowTimestamp - currentAsk.getTimestamp() >= 6 * 60 * 60 * 1000);
                if (userHasTriggeredPopup) {
                  LogCategories.engagement.log("Previous ask is old. Repeating step id " + stepId);
                  tentativeStepId = stepId;
                  break search;
                }
              }
            }
            LogCategories.engagement.log("Nothing yet");
          }
        }
      }
      // A proposed step is stamped with nowTimestamp, which markStepStarted later stores as the
      // ask time.
      EngagementStep nextTentativeStep = new EngagementStep(tentativeStepId, nowTimestamp);
      if (nextTentativeStep.getStepId() == -1) {
        // here, nothing to do or not enough time passed. Return a null step
        return nextTentativeStep;
      }
      LogCategories.engagement.log("NextTentativeStep " + nextTentativeStep);

      // Each check either returns the step, or marks it as passed so the following step is tried
      if (nextTentativeStep.getStepId() == 1) {
        // Step 1 is shown only within the first 8 days and while the tutorial is incomplete.
        if (isWithinFirstWeek(sinceInstall, nextTentativeStep)) {
          if (!Tutorial.isCompleted()) {
            return nextTentativeStep;
          }
          LogCategories.engagement.log("Tutorial is already completed");
        }
        // After markStepPassed, the remaining id checks do not match, so control falls through to
        // the skip at the bottom of the loop.
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 10) {
        int roomCount = RoomCache.getRoomMap().size();
        if (roomCount == 0) {
          return nextTentativeStep;
        }
        LogCategories.engagement.log("User has rooms");
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 9) {
        long lastComputerUse = ComputerUsage.getLastUsage();
        if (lastComputerUse == 0L) {
          return nextTentativeStep;
        }
        LogCategories.engagement.log("Used computer " + lastComputerUse);
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 8) {
        // installDate is compared with 604,800,000, which is 7 × 86,400,000.
        if (isWithinFirstWeek(sinceInstall, nextTentativeStep) && installDate >= 604800000L) {
          return nextTentativeStep;
        }
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 7) {
        LogCategories.engagement.log("Asking history precision");
        return nextTentativeStep;
      }
      if (nextTentativeStep.getStepId() == 6) {
        // Step 6 is offered only while the timeline is not already showing shortcuts.
        if (!AppPreferences.currentShortcuts) {
          return nextTentativeStep;
        }
        LogCategories.engagement.log("Timeline already showing shortcuts");
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 5) {
        if (GoalsList.getAll().size() == 0) {
          return nextTentativeStep;
        }
        LogCategories.engagement.log("User has goals");
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 3) {
        if (isWithinFirstWeek(sinceInstall, nextTentativeStep)) {
          // Within 8 days, step 3 is shown if at least 4 h have passed since preference 161, or if
          // the user opened the app and 3 is already the current ask.
          if (nowTimestamp - AppPreferences.getLong(161) >= stepDelays.get(nextTentativeStep.getStepId())
              || userOpenedApp && nextTentativeStep.getStepId() == currentAsk.getStepId()) {
            return nextTentativeStep;
          }
          LogCategories.engagement.log("Last app open is not too old");
        }
        markStepPassed(nextTentativeStep);
      }
      if (nextTentativeStep.getStepId() == 2) {
        // The threshold is strictly above 10.0, so exactly 10% skips step 2.
        double appOffPercentage = TimeslotMaps.getOnPercentExcludingState(TimeslotHistory.current, 4);
        if (appOffPercentage > 10.0) {
          return nextTentativeStep;
        }
        LogCategories.engagement.log("App off percentage is not much : %" + appOffPercentage);
        markStepPassed(nextTentativeStep);
      }
      // Step 4 is returned without any condition once it is proposed.
      if (nextTentativeStep.getStepId() == 4) {
        LogCategories.engagement.log("Check assistant");
        return nextTentativeStep;
      }
      // the step does not apply: consider it done and look for the following one
      lastCompletedStep = nextTentativeStep.withTimestamp(lastCompletedStep.getTimestamp());
      LogCategories.engagement.log("theoreticallyDoneStep " + lastCompletedStep);
      currentAsk = lastCompletedStep;
    }
  }

  private static boolean isWithinFirstWeek(long sinceInstall, EngagementStep nextTentativeStep) {
    // Eight days is 691,200,000 ms, and the bound is inclusive.
    boolean withinFirstWeek = sinceInstall <= 8 * 24 * 60 * 60 * 1000L;
    if (!withinFirstWeek) {
      LogCategories.engagement.log("User already completed one week on the application : " + nextTentativeStep
          .getStepName());
    }
    return withinFirstWeek;
  }

  /**
   * Only preference 208 is written here; the ask and completion records in 185–188 are left
   * unchanged.
   */
  private static void markStepPassed(EngagementStep step) {
    int stepId = step.getStepId();
    AppPreferences.setInt(208, stepId);
    LogCategories.engagement.log("User passed step " + stepId);
  }

  /**
   * Records the ask that resolveNextStep compares against; its timestamp starts the 6 h repeat
   * window.
   */
  public void markStepStarted(EngagementStep step) {
    AppPreferences.setInt(185, step.getStepId());
    AppPreferences.setLong(186, step.getTimestamp());
    String.format("Started step %s", step);
    markStepPassed(step);
  }

  public void markStepCompleted(EngagementStep step) {
    // The following step's delay is measured from the timestamp stored here in preference 188.
    AppPreferences.setInt(187, step.getStepId());
    AppPreferences.setLong(188, step.getTimestamp());
    String.format("Completed step %s", step.toString());
    markStepPassed(step);
  }
}
