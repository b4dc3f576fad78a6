// Stand-in for Facebook's LoginButton: a click opens a login screen that comes back cancelled, and
// the result, handed to the callback manager, reaches the registered callback's onCancel.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.k;
import com.facebook.login.l;
import com.google.android.gms.common.CancelledActivity;

import java.util.List;

public class LoginButton extends Button {
    static final int LOGIN_REQUEST_CODE = 64206;

    private OnClickListener externalListener;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = CancelledActivity.activityOf(getContext());
                if (activity != null) {
                    activity.startActivityForResult(CancelledActivity.intent("com.facebook.login"),
                            LOGIN_REQUEST_CODE);
                }
                if (externalListener != null) {
                    externalListener.onClick(v);
                }
            }
        });
    }

    /** The app's own click listener runs after the login is started. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    /** setReadPermissions */
    public void a(List<String> permissions) {
    }

    /** registerCallback */
    public void a(com.facebook.h callbackManager, final k<l> callback) {
        ((com.facebook.internal.h) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new com.facebook.internal.h.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, android.content.Intent data) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            callback.a();
                        } else {
                            callback.a(new com.facebook.n("Facebook login is not available"));
                        }
                        return true;
                    }
                });
    }
}
