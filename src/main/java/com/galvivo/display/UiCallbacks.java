/*
 * Declares UI actions that callers trigger with ids, delays and Runnable callbacks. The
 * implementing side decides how the dialogs, reminders, toasts and delayed or time-limited work
 * are carried out.
 */
package com.galvivo.display;

import com.galvivo.model.Flag;

public interface UiCallbacks {

  void showChoiceDialog(int arg0, Runnable arg1, Runnable arg2);

  void showGoalById(long arg0);

  void scheduleReminder(long arg0, long arg1, Runnable arg2, String arg3, Flag arg4);

  void setGoalActive(long goalId, boolean active);

  void runDelayed(Runnable arg0, long arg1);

  void showConfirm(Runnable arg0, Runnable arg1);

  void runWithTimeout(Runnable arg0, Runnable arg1, long timeoutMs);

  void showMessageDialog(
      Runnable arg0,
      Runnable arg1,
      String arg2,
      String arg3
  );

  void showToast(String arg0);
}
