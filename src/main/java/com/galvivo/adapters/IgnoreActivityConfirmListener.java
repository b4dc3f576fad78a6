/*
 * Flips the ignored state of the activity captured when the dialog opened: an ignored one goes to
 * ActivityCache.setHidden with false, any other with true. The choice uses that captured record,
 * not a fresh read; child editing then ends and the list redraws.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.data.ActivityCache;
import com.galvivo.model.Activity2;

final class IgnoreActivityConfirmListener implements DialogInterface.OnClickListener {

    private ActivityExpandableAdapter adapter;

    private Activity2 activity;

    IgnoreActivityConfirmListener(ActivityExpandableAdapter adapter, Activity2 activity) {
        this.adapter = adapter;
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (activity.ignored) {
            ActivityCache.setHidden(activity.id, false);
        }
        else {
            ActivityCache.setHidden(activity.id, true);
        }
        adapter.editingActivityId = -1;
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

}
