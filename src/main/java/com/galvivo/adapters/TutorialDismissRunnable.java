/*
 * Follows a tap on the tutorial target: it opens edit mode on TimeslotHistory.current through the
 * adapter reached via the listener's ShowTutorialRunnable, then clears tutorialView so a tutorial
 * can be shown again.
 */
package com.galvivo.adapters;

import com.galvivo.service2.TimeslotHistory;

final class TutorialDismissRunnable implements Runnable {
    private TutorialListener owner;

    TutorialDismissRunnable(TutorialListener r) {
        this.owner = r;
    }

    @Override
    public final void run() {
        this.owner.owner.adapter.enterEditMode(TimeslotHistory.current);
        this.owner.owner.adapter.tutorialView = null;
    }
}
