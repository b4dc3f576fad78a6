/*
 * Base class in which every method throws an Error naming the method. Any method a subclass does
 * not override therefore fails loudly on its first call instead of doing nothing. Callers need a
 * subclass that overrides each method they invoke.
 */
package com.galvivo.display;

import com.galvivo.model.Goal;

public class NotificationDisplay {

  public void updateHistoryNotification(boolean force) {
    throw new Error("Override me! updateHistoryNotification");
  }

  public void clearAllNotifications() {
    throw new Error("Override me! clearAllNotifications");
  }

  public void displayGoalNotification(Goal goal, boolean repeated) {
    throw new Error("Override me! displayGoalNotification");
  }

  public void startHideShortcutsCounter() {
    throw new Error("Override me! startHideShortcutsCounter");
  }

  /**
   * This Error message reads "post q" rather than the method name; search for that text when
   * tracing such a failure.
   */
  public void postNotification(String text, boolean vibrate, boolean sound, boolean openApp) {
    throw new Error("Override me! post q");
  }

  public void hideNotification() {
    throw new Error("Override me! hide q");
  }

  public void displayPhoneTimeNotification(String text) {
    throw new Error("Override me! displayPhoneTimeNotification");
  }

  public void alarmPhoneTimeMax() {
    throw new Error("Override me! alarmPhoneTimeMax");
  }

  public void displayDailyReview(String text) {
    throw new Error("Override me! displayDailyReview");
  }

  public void displayWatchlistChatHead() {
    throw new Error("Override me! displayWatchlistChatHead");
  }
}
