package com.galvivo.tracking;

/** What the tracking core tells the visible screens. */
public interface UiListener {
    void showText(String text);

    void updateHistoryNotification(boolean onlyTimer);

    void hideAll();

    void clearAll();

    void startTimer();

    void stopTimer();
}
