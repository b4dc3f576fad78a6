/*
 * Confirms deleting an activity. DataMaintenance.unlinkActivity gets the item's id, the row is
 * removed from displayedGroups at the positions captured when the dialog opened, child editing
 * ends and the list redraws.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

import com.galvivo.data.DataMaintenance;

final class DeleteActivityOkListener implements DialogInterface.OnClickListener {

    private ActivityExpandableAdapter adapter;
    private ActivityItem item;
    private int groupPosition, childPosition;

    DeleteActivityOkListener(ActivityExpandableAdapter adapter, ActivityItem item, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.item = item;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        
        DataMaintenance.unlinkActivity(item.id);
        adapter.displayedGroups.get(groupPosition).children.remove(childPosition);
        adapter.editingActivityId = -1;
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
