package com.galvivo.ui.activitypicker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.galvivo.model.Category;

/**
 * Picks a category row, notifies the listener and closes the dialog.
 */
final class InputListDialog$7 implements OnItemClickListener {
    private InputListDialog owner;

    InputListDialog$7(InputListDialog owner) {
        this.owner = owner;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object itemAtPosition = parent.getItemAtPosition(position);
        // Header rows are not Category items, so tapping them is ignored here.
        if (itemAtPosition instanceof Category) {
            Category category = (Category) itemAtPosition;
            if (owner.listener != null) {
                Boolean child = null;
                if (owner.hasCustom) {
                    child = owner.customChecked;
                }
                owner.listener.onStateChanged(category, true, child);
            }
            owner.dialog.dismiss();
        }
    }
}
