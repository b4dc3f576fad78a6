// Adapter: TapTargetView's TapTargetView (com.getkeepsafe.taptargetview) under the obfuscated name com.b.a.e.
package com.b.a;

import android.app.Activity;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;

public class e extends TapTargetView {

    e(Activity activity, ViewGroup decor, d target, f listener) {
        super(activity, decor, (ViewGroup) decor.findViewById(android.R.id.content), target.target, listener.bridge);
    }

    /** showFor: the view goes over the whole decor view. */
    public static e a(Activity activity, d target, f listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        e view = new e(activity, decor, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public boolean a() {
        return isVisible();
    }

    public void a(boolean tappedTarget) {
        dismiss(tappedTarget);
    }
}
