/*
 * Handles the buttons of the first tutorial overlay. A tap on the target dismisses it and hands a
 * TutorialDismissRunnable to a_2.deviceProvider, which opens edit mode on the current timeslot.
 * Cancel only dismisses and leaves adapter.tutorialView set, so showTutorial keeps skipping while
 * that field stays non-null.
 */
package com.galvivo.adapters;

import android.support.design.b.a_2;

import com.galvivo.logging2.Tutorial;
import com.getkeepsafe.taptargetview.TapTargetView;

final class TutorialListener extends TapTargetView.Listener {
    final ShowTutorialRunnable owner;

    TutorialListener(ShowTutorialRunnable r) {
        this.owner = r;
    }

    @Override
    public final void onTargetClick(TapTargetView tapTargetView) {
        a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CURRENT_1_CLICKED");
        tapTargetView.dismiss(true);
        a_2.deviceProvider.a(new TutorialDismissRunnable(this), 100L);
    }

    @Override
    public final void onTargetCancel(TapTargetView tapTargetView) {
        a_2.analyticsEvents.a(Tutorial.getEventCategory(), "CURRENT_1_CANCEL");
        tapTargetView.dismiss(true);
    }
}
