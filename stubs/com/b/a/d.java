// Adapter: TapTargetView's TapTarget (com.getkeepsafe.taptargetview) under the obfuscated name com.b.a.d.
package com.b.a;

import android.graphics.Rect;
import android.view.View;

import com.getkeepsafe.taptargetview.TapTarget;

public class d {

    final TapTarget target;

    d(TapTarget target) {
        this.target = target;
    }

    public static d a(View view, String title, String description) {
        return new d(TapTarget.forView(view, title, description));
    }

    public static d a(Rect bounds, String title, String description) {
        return new d(TapTarget.forBounds(bounds, title, description));
    }

    public d a(int colorRes) { target.outerCircleColor(colorRes); return this; }

    public d a(float alpha) { target.outerCircleAlpha(alpha); return this; }

    public d b(int color) { target.titleTextColorInt(color); return this; }

    public d c(int color) { target.descriptionTextColorInt(color); return this; }

    public d d(int sp) { target.titleTextSize(sp); return this; }

    public d e(int sp) { target.descriptionTextSize(sp); return this; }

    public d f(int colorRes) { target.dimColor(colorRes); return this; }

    public d g(int dp) { target.targetRadius(dp); return this; }

    public d a(boolean transparent) { target.transparentTarget(transparent); return this; }

    public d b(boolean shadow) { target.drawShadow(shadow); return this; }

    public d c(boolean cancelable) { target.cancelable(cancelable); return this; }

    public d d(boolean tint) { target.tintTarget(tint); return this; }
}
