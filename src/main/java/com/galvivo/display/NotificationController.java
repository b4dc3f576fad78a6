/*
 * Declares notification actions: history updates, text display, hiding, clearing, and starting and
 * stopping a timer.
 */
package com.galvivo.display;

public interface NotificationController {

  void updateHistoryNotification(boolean arg0);

  void showText(String text);

  void hideAll();

  void clearAll();

  void startTimer();

  void stopTimer();
}
