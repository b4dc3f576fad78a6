/*
 * Closes the plain message dialog built by showMessage; the adapter passed in is not kept.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class MessageOkListener implements DialogInterface.OnClickListener {

    MessageOkListener(ActivityExpandableAdapter adapter) {

    }

    @Override public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
