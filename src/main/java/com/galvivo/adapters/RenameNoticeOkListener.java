/*
 * Closes the notice from showRenameNotAllowed; the adapter argument is not kept.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class RenameNoticeOkListener implements DialogInterface.OnClickListener {

    RenameNoticeOkListener(ActivityExpandableAdapter adapter) {

    }

    @Override public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
