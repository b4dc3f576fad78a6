package com.galvivo.ui;

import android.view.View;

/**
 * Subclasses supply only onCoachAction; the shared click handling always runs first.
 */
abstract class CoachClickListener implements View.OnClickListener {
    private CoachFragment fragment;

    CoachClickListener(CoachFragment fragment) {
        this.fragment = fragment;
    }

    CoachClickListener(CoachFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public void onClick(View v) {
        // The fragment notes its menu as closed and closes it before the action runs.
        this.fragment.menuClosed = true;
        this.fragment.assistantFloatingMenu.close(false);
        onCoachAction();
    }

    protected abstract void onCoachAction();
}
