// Stand-in for the screens of Play services and Facebook that sign in, invite or share (the
// Google sign-in hub, App Invites, Google+ share, Facebook login and share dialogs): it finishes at
// once with RESULT_CANCELED, so each intent the stand-ins hand out comes back cancelled.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

public class CancelledActivity extends Activity {
    public static Intent intent(Context context, String action) {
        return new Intent(context, CancelledActivity.class).setAction(action);
    }

    /** The activity behind a view's context, or null. */
    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
