// Adapter: TapTargetView's TapTargetView (com.getkeepsafe.taptargetview) under the renamed name
// com.taptarget.view.TapTargetView.
package com.taptarget.view;

import android.app.Activity;
import android.view.ViewGroup;

public class TapTargetView extends com.getkeepsafe.taptargetview.TapTargetView {

    TapTargetView(Activity activity, ViewGroup decor, TapTarget target, TapTargetListener listener) {
        super(activity, decor, (ViewGroup) decor.findViewById(android.R.id.content), target.target, listener.bridge);
    }

    /** showFor: the view goes over the whole decor view. */
    public static TapTargetView show(Activity activity, TapTarget target, TapTargetListener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, decor, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
