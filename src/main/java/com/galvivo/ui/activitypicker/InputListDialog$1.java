package com.galvivo.ui.activitypicker;

import com.galvivo.ActivityRegistry;

/**
 * Clears the guard flag that show() sets, letting the next dialog open.
 */
final class InputListDialog$1 implements Runnable {
    InputListDialog$1(InputListDialog inputListDialog) {
    }

    public final void run() {
        ActivityRegistry.swipeDisabledFlag = false;
    }
}
