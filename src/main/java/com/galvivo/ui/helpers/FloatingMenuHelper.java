package com.galvivo.ui.helpers;

import android.app.Activity;

import com.github.clans.fab.FloatingActionMenu;
import com.galvivo.assistant.AssistantViewModel;

/**
 * Wires the assistant's "add card" menu: a touch outside closes it, and each opening and closing
 * is reported to the view model's event log. Nothing is kept here; the listener hangs off the
 * menu.
 */
public final class FloatingMenuHelper {

    public FloatingMenuHelper(Activity activity, final AssistantViewModel viewModel, FloatingActionMenu menu) {
        menu.setClosedOnTouchOutside(true);
        menu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                viewModel.trackEvent(null, opened ? "add_menu_opened" : "add_menu_closed");
            }
        });
    }
}
