/*
 * Closes the delete-activity confirmation and changes nothing; the adapter argument is not kept.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class DeleteActivityCancelListener implements DialogInterface.OnClickListener {

    DeleteActivityCancelListener(ActivityExpandableAdapter adapter) {

    }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
