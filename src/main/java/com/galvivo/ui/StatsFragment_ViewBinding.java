/*
 * Binds the tv_custom_choice TextView into StatsFragment.tvCustomChoice and nulls it again on
 * unbind(). A missing view makes the constructor fail, and a second unbind() throws because the
 * target has already been cleared.
 */
package com.galvivo.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galvivo.R;

public class StatsFragment_ViewBinding implements Unbinder {
    private StatsFragment target;

    public StatsFragment_ViewBinding(StatsFragment fragment, View source) {
        this.target = fragment;
        fragment.tvCustomChoice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_custom_choice, "field 'tvCustomChoice'", TextView.class);
    }

    @Override
    public final void unbind() {
        StatsFragment fragment = this.target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fragment.tvCustomChoice = null;
    }
}
