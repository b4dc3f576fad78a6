/*
 * Base click listener for an AnalyticsFragment: each click marks the fragment's menu closed and
 * closes its assistantFloatingMenu, then runs the subclass action in onClicked().
 */
package com.galvivo.ui;

import android.view.View;

abstract class MenuCloseClickListener implements View.OnClickListener {
    private AnalyticsFragment fragment;

    MenuCloseClickListener(AnalyticsFragment fragment) {
        this.fragment = fragment;
    }

    // Constructor used by subclasses; the byte argument only selects this overload.
    MenuCloseClickListener(AnalyticsFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public void onClick(View v) {

        fragment.menuClosed = true;
        fragment.assistantFloatingMenu.close(false);
        onClicked();
    }


    /**
     * Runs after the menu has already been closed.
     */
    protected abstract void onClicked();
}
