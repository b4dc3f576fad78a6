/*
 * Closes the merge offer from saveActivityEdit; nothing is written through DataMaintenance for
 * that rename.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class RenameMergeCancelListener implements DialogInterface.OnClickListener {

    RenameMergeCancelListener(ActivityExpandableAdapter adapter) {

    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        dialog.dismiss();
    }
}
