package com.galvivo.ui.activitypicker;

import android.support.design.b.a_2;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.galvivo.data.ActivityCache;
import com.galvivo.model.Category;

/**
 * Reports each toggle of the custom checkbox immediately, without closing the dialog.
 */
final class InputListDialog$2 implements OnCheckedChangeListener {
    private InputListDialog owner;

    InputListDialog$2(InputListDialog owner) {
        this.owner = owner;
    }

    public final void onCheckedChanged(CompoundButton d, boolean customCheck) {
        owner.customChecked = customCheck;
        // The reported category is the parent of the custom activity, not the activity itself.
        Category parent = a_2.c(ActivityCache.getParentId(owner.customId));
        owner.listener.onStateChanged(parent, true, owner.customChecked);
    }
}
