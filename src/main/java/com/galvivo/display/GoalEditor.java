/*
 * Edits one Goal through a working copy. The constructor recalculates the goal's progress, links
 * itself as the goal's editController and copies the goal's fields into public fields that callers
 * change. save() writes those fields back and, for a goal tied to an activity or category, passes
 * it to saveSegment, recalculates it and fires an event on the shared bus. delete() and refresh()
 * also work through GoalsList.
 */
package com.galvivo.display;

import com.galvivo.data.ActivityCache;
import com.galvivo.logging2.StringMathUtil;
import com.galvivo.model.Goal;
import com.galvivo.model2.ObservableModel;

public final class GoalEditor {

  /**
   * Created on first use by getEventBus. That method is synchronized, so concurrent first calls
   * still end up sharing one bus.
   */
  private static ObservableModel eventBus;

  private Goal goal;
  private boolean active;
  public int source;
  public String name;
  public long activityId;
  public long categoryId;
  public boolean more;
  public long durationMs;
  public int frequency;
  public int period;
  public int notificationMode;
  public int notificationFrequency;
  public int notificationMinutes;
  public int notificationDays;
  public boolean userEdited;
  public boolean valid;

  public static synchronized ObservableModel getEventBus() {
    if (eventBus == null) {
      eventBus = new ObservableModel();
    }
    return eventBus;
  }

  public GoalEditor(Goal g) {
    goal = g;
    GoalsList.checkAndCalculate(false, goal.id);
    goal.editController = this;
    source = goal.type;
    name = goal.name;
    activityId = goal.activityId;
    categoryId = goal.categoryId;
    more = goal.more;
    durationMs = goal.targetDurationMs;
    frequency = goal.frequency;
    period = goal.periodCount;
    active = goal.enabled;

    notificationMode = goal.notificationEnabled;
    notificationFrequency = goal.notificationFrequency;
    notificationMinutes = goal.notificationMinutes;
    notificationDays = goal.notificationDays;
  }

  /**
   * Compares only the four notification fields, and only for a stored goal (id non-zero); a new
   * goal reports false even after edits.
   */
  public final boolean hasChanges() {
    return goal.id != 0
        && (notificationMode != goal.notificationEnabled
               || notificationFrequency != goal.notificationFrequency
               || notificationMinutes != goal.notificationMinutes
               || notificationDays != goal.notificationDays);
  }

  public final boolean save() {
    boolean added = false;

    // A zero duration rejects the save before anything is written. A negative duration passes this
    // check and is stored as 0 below.
    if (durationMs == 0) {
      return false;
    }
    // types 2 and 3 take their name from the referenced activity or category
    if (source == 3 || source == 2) {
      active = true;
      if (source == 2) {
        name = ActivityCache.getKey(activityId);
      }
      if (source == 3) {
        name = android.support.design.b.a_2.getCategoryName(categoryId);
      }
    }
    // An id of 0 forces the write even when every field matches. For a stored goal with nothing
    // changed, no write happens, yet the method still returns true.
    if (source != goal.type
        || !StringMathUtil.equalsIgnoreCaseNullable(name, goal.name)
        || activityId != goal.activityId
        || categoryId != goal.categoryId
        || more != goal.more
        || durationMs != goal.targetDurationMs
        || frequency != goal.frequency
        || period != goal.periodCount
        || active != goal.enabled
        || notificationMode != goal.notificationEnabled
        || notificationFrequency != goal.notificationFrequency
        || notificationMinutes != goal.notificationMinutes
        || notificationDays != goal.notificationDays
        || goal.id == 0) {
      if (goal.id == 0) {
        new StringBuilder("Adding goal ").append(this.name);
        // Appended to the shared list before its fields are copied, so the listed object is this
        // same goal and receives the values below.
        GoalsList.addGoal(goal);
        added = true;
      } else {
        new StringBuilder("Updating goal ").append(this.name);
      }

      goal.type = source;
      goal.name = name;
      goal.activityId = activityId;
      goal.categoryId = categoryId;
      goal.more = more;
      goal.targetDurationMs = Math.max(durationMs, 0L);
      goal.frequency = frequency;
      goal.periodCount = period;
      goal.enabled = active;

      goal.notificationEnabled = notificationMode;
      goal.notificationFrequency = notificationFrequency;
      goal.notificationMinutes = notificationMinutes;
      // Only values from 1 to 127 are kept; for example 0, -3 and 200 all become 127.
      goal.notificationDays = (notificationDays > 0 && notificationDays <= 0x7f ? notificationDays : 0x7f);

      // Flags the goal for calculation; checkAndCalculate clears the flag once it handles this
      // goal.
      goal.toCalculate = true;
      // A goal with neither an activity nor a category skips saveSegment, the recalculation and
      // the event.
      boolean cares = goal.activityId != 0 || goal.categoryId != 0;
      if (cares) {
        android.support.customtabs.CustomTabsBuilder.saveSegment(goal);
        // The event carries the object GoalsList holds for this id, which is null if no listed
        // goal has that id.
        Goal goalForUi = GoalsList.findById(goal.id);
        GoalsList.checkAndCalculate(false, goal.id);
        if (added) {
          getEventBus().fire("GOAL_ADDED", null, goalForUi);
        } else {
          getEventBus().fire("GOAL_UPDATED", null, goalForUi);
        }
      }
    }
    return true;
  }

  public final void delete() {
    new StringBuilder("delete : ").append(goal.id).append(" ").append(goal.name);
    if (goal.id != 0) {
      GoalsList.getAll().remove(goal);
      android.support.customtabs.CustomTabsBuilder.isSegmentPresent(goal.id);
    }
    goal.deleted = true;
    // Runs for both saved and unsaved goals, and ends in a throttled checkAndCalculate(false, 0).
    GoalsList.refreshFromStore();

    if (goal.id != 0) {
      long id = goal.id;
      getEventBus().fire("GOAL_DELETED", null, Long.valueOf(id));
    }
  }

  public final void refresh() {
    // An editor for a goal that was never saved is discarded through delete() rather than
    // recalculated.
    if (goal.id == 0) {
      delete();
      return;
    }
    GoalsList.checkAndCalculate(false, goal.id);
  }
}
