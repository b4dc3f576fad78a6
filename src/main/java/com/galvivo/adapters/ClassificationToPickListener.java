/*
 * Receives the activity chosen in the target picker and stores its id in the adapter's
 * classifyToId. It then shows that activity's full name and icon in the dialog's target row.
 */
package com.galvivo.adapters;

import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconManager;

final class ClassificationToPickListener implements OnItemChangedListener {

    private ClassificationToPicker parent;

    ClassificationToPickListener(ClassificationToPicker p) {
        parent = p;
    }

    @Override
    public void onItemChanged(Activity2 activity, boolean isNew) {

        parent.adapter.classifyToId = activity.id;
        parent.toText.setText(activity.fullName);
        ActivityIconManager.bindIcon(parent.toIcon, parent.adapter.classifyToId, null, true, false, 1, 0);
    }

}
