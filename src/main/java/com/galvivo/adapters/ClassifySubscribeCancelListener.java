/*
 * Closes the premium-only classification prompt; the adapter passed to the constructor is not
 * stored.
 */
package com.galvivo.adapters;

import android.content.DialogInterface;

final class ClassifySubscribeCancelListener implements DialogInterface.OnClickListener {

    ClassifySubscribeCancelListener(ActivityExpandableAdapter adapter) {

    }

    @Override public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
