/*
 * Declares the dialogs a UI host must show. Each variant takes its text along with Runnable
 * callbacks, so the caller hands over the follow-up actions instead of reading back a result.
 */
package com.galvivo.display;

public interface DialogHost {

  void showBadge(int layoutId);

  void showRange(long arg0, long arg1, int lowerBound, int upperBound);

  void showAlert(
      String arg0,
      Runnable arg1,
      Runnable arg2);

  void showDecision(
      String arg0,
      String arg1,
      Runnable confirm,
      Runnable cancel);

  /**
   * Unlike showDecision, lets the caller set both button labels along with the title and message.
   */
  void showDetailedDialog(
      String title,
      String message,
      String positiveButton,
      String negativeButton,
      Runnable confirm,
      Runnable cancel);

  /**
   * Three-button variant with one Runnable per button; the negative button's label is not passed
   * in.
   */
  void showTripleDialog(
      String title,
      String message,
      String neutralButton,
      String positiveButton,
      Runnable onNeutral,
      Runnable onPositive,
      Runnable onNegative);

  void showOptionsDialog(
      String title,
      String message,
      String option1,
      String option2,
      Runnable callback1,
      Runnable callback2,
      IdleTask task,
      Runnable extra);

  void hideBadge(int layoutId);
}
