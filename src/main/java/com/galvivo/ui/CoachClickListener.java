package com.galvivo.ui;

import android.view.View;

/**
 * Subclasses supply only onCoachAction; the shared click handling always runs first.
 */
abstract class CoachClickListener implements View.OnClickListener {
    private CoachFragment fragment;

    private CoachClickListener(CoachFragment fragment) {
        this.fragment = fragment;
    }

    CoachClickListener(CoachFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public void onClick(View v) {
        // The coach scroll content and floating menu are hidden before the action runs.
        this.fragment.animateScrollGone(true);
        this.fragment.assistantFloatingMenu.close(false);
        onCoachAction();
    }

    protected abstract void onCoachAction();
}
