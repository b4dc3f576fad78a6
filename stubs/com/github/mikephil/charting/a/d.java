// Stand-in for MPAndroidChart (not served): Easing.EasingOption under its obfuscated name (x: ease
// out with overshoot). The plain charts draw at once, so the easing is only kept.
package com.github.mikephil.charting.a;

public enum d {
    x
}
