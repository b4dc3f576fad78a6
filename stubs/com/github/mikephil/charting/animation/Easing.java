// Stand-in for MPAndroidChart (not served): Easing, with the easing option the app uses
// (EaseOutBack: ease out with overshoot). The plain charts draw at once, so the easing is only kept.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseOutBack
    }
}
