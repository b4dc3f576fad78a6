// Stand-in for the screens of Play services and Facebook that sign in, invite or share (the
// Google sign-in hub, App Invites, Google+ share, Facebook login and share dialogs): it finishes at
// once with RESULT_CANCELED, so each intent the stand-ins hand out comes back cancelled. The
// manifest declares it for ACTION.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

public class CancelledActivity extends Activity {
    public static final String ACTION = "com.google.android.gms.common.CANCELLED";
    public static final String EXTRA_STANDS_FOR = "stands_for";

    /** An intent for this activity; standsFor names the screen it replaces. */
    public static Intent intent(String standsFor) {
        return new Intent(ACTION).putExtra(EXTRA_STANDS_FOR, standsFor);
    }

    /** The activity behind a view's context, or null. */
    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
