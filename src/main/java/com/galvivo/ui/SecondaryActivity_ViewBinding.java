/*
 * Binds nine views from a layout into fields of SecondaryActivity and clears them again, under
 * ButterKnife's Unbinder contract. The constructor looks up each view by resource id inside the
 * given source view and casts it to the field's type, so the layout must already be in place.
 * unbind() reverses the constructor and may run only once per binding. The target reference also
 * records whether the binding is still live.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.R;

public class SecondaryActivity_ViewBinding implements Unbinder {
    private SecondaryActivity target;

    /**
     * Each lookup throws, naming the field, if the id is absent from source or the view has
     * another type, so the layout must contain all nine ids.
     */
    public SecondaryActivity_ViewBinding(SecondaryActivity activity, View source) {
        this.target = activity;
        activity.beforeLoginLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.beforeLoginLayout, "field 'beforeLoginLayout'", LinearLayout.class);
        activity.editPhoneName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editPhoneName, "field 'editPhoneName'", EditText.class);
        activity.editMail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editMail, "field 'editMail'", EditText.class);
        activity.editCode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
        activity.buttonLoginLogout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonLoginLogout, "field 'buttonLoginLogout'", Button.class);
        activity.afterLoginLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.afterLoginLayout, "field 'afterLoginLayout'", LinearLayout.class);
        activity.buttonStartPause = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buttonStartPause, "field 'buttonStartPause'", Button.class);
        activity.textLastApp = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textLastApp, "field 'textLastApp'", TextView.class);
        activity.textAppTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.textAppTime, "field 'textAppTime'", TextView.class);
    }

    @Override
    public final void unbind() {
        SecondaryActivity activity = this.target;
        // A null target means unbind() already ran, so a second call throws instead of silently
        // succeeding.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the fields drops the activity's references to the old view tree.
        activity.beforeLoginLayout = null;
        activity.editPhoneName = null;
        activity.editMail = null;
        activity.editCode = null;
        activity.buttonLoginLogout = null;
        activity.afterLoginLayout = null;
        activity.buttonStartPause = null;
        activity.textLastApp = null;
        activity.textAppTime = null;
    }
}
