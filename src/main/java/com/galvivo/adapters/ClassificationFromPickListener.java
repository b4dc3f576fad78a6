/*
 * Receives the activity chosen in the source picker and stores its id in the adapter's
 * classifyFromId. It then shows that activity's full name and icon in the dialog's source row; the
 * isNew flag is ignored.
 */
package com.galvivo.adapters;

import com.galvivo.model.Activity2;
import com.galvivo.ui.ActivityIconManager;

final class ClassificationFromPickListener implements OnItemChangedListener {

    private ClassificationFromPicker parent;

    ClassificationFromPickListener(ClassificationFromPicker p) {
        parent = p;
    }

    @Override
    public void onItemChanged(Activity2 activity, boolean isNew) {

        parent.adapter.classifyFromId = activity.id;
        parent.fromText.setText(activity.fullName);
        ActivityIconManager.bindIcon(parent.fromIcon, parent.adapter.classifyFromId, null, true, false, 1, 0);
    }

}
