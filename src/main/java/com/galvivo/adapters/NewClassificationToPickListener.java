/*
 * Receives the target chosen in the new-classification picker and stores its id in the adapter's
 * classifyToId. It then shows that activity's full name and icon in the target row.
 */
package com.galvivo.adapters;

import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconManager;

final class NewClassificationToPickListener implements OnItemChangedListener {

    private NewClassificationToPicker parent;

    NewClassificationToPickListener(NewClassificationToPicker p) {
        parent = p;
    }

    @Override
    public void onItemChanged(Activity2 activity, boolean isNew) {

        parent.adapter.classifyToId = activity.id;
        parent.textView.setText(activity.fullName);
        ActivityIconManager.bindIcon(parent.iconView, parent.adapter.classifyToId, null, true, false, 1, 0);
    }

}
