// Stand-in for Facebook's ShareDialog: the share screen it opens comes back cancelled.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;
import com.google.android.gms.common.CancelledActivity;

public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    static final int SHARE_REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** No Facebook app is installed to share through. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return false;
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        activity.startActivityForResult(CancelledActivity.intent("com.facebook.share"),
                SHARE_REQUEST_CODE);
    }
}
