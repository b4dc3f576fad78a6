/*
 * Confirms the merge offered by saveActivityEdit when the new name already belongs to another
 * activity. DataMaintenance.mergeActivities gets the renamed activity's id and the existing one's
 * id. The renamed row is then removed from displayedGroups at the captured positions and the list
 * redraws.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.data.DataMaintenance;

final class MergeActivitiesOkListener implements DialogInterface.OnClickListener {

    private ActivityExpandableAdapter adapter;
    private long activityId, targetId;
    private int groupPosition, childPosition;

    MergeActivitiesOkListener(ActivityExpandableAdapter adapter, long activityId, long targetId, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.activityId = activityId;
        this.targetId = targetId;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        DataMaintenance.mergeActivities(activityId, targetId);
        adapter.displayedGroups.get(groupPosition).children.remove(childPosition);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
