// Adapter: TapTargetView's TapTarget (com.getkeepsafe.taptargetview) under the renamed name
// com.taptarget.view.TapTarget, whose chain methods carry shortened names.
package com.taptarget.view;

import android.graphics.Rect;

public class TapTarget {

    final com.getkeepsafe.taptargetview.TapTarget target;

    TapTarget(com.getkeepsafe.taptargetview.TapTarget target) {
        this.target = target;
    }

    public static TapTarget forBounds(Rect bounds, String title, String description) {
        return new TapTarget(com.getkeepsafe.taptargetview.TapTarget.forBounds(bounds, title, description));
    }

    public TapTarget circleColor(int colorRes) { target.outerCircleColor(colorRes); return this; }

    public TapTarget circleAlpha(float alpha) { target.outerCircleAlpha(alpha); return this; }

    public TapTarget titleColor(int color) { target.titleTextColorInt(color); return this; }

    public TapTarget descriptionColor(int color) { target.descriptionTextColorInt(color); return this; }

    public TapTarget titleSize(int sp) { target.titleTextSize(sp); return this; }

    public TapTarget descriptionSize(int sp) { target.descriptionTextSize(sp); return this; }

    public TapTarget dimColor(int colorRes) { target.dimColor(colorRes); return this; }

    public TapTarget drawShadow(boolean shadow) { target.drawShadow(shadow); return this; }

    public TapTarget cancelable(boolean cancelable) { target.cancelable(cancelable); return this; }

    public TapTarget tintTarget(boolean tint) { target.tintTarget(tint); return this; }

    public TapTarget transparentTarget(boolean transparent) { target.transparentTarget(transparent); return this; }

    public TapTarget targetRadius(int dp) { target.targetRadius(dp); return this; }
}
