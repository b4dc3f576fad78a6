package com.galvivo.ui;

/**
 * Returns an empty label for every bar value.
 */
final class TimeAwarenessActivity$2 implements com.github.mikephil.charting.d.f {

    TimeAwarenessActivity$2(TimeAwarenessActivity timeawareactivity) {
    }

    // We dont want the displayed value for each bar
    @Override
    public final String a(float f) {
        return "";
    }
}
