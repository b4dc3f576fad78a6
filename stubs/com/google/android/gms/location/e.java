// Stand-in for Play services' ActivityTransition.Builder (obfuscated location.e).
package com.google.android.gms.location;

public class e {
    private int activityType = -1;
    private int transitionType = -1;

    /** setActivityType */
    public e a(int activityType) {
        this.activityType = activityType;
        return this;
    }

    /** setActivityTransition */
    public e b(int transitionType) {
        this.transitionType = transitionType;
        return this;
    }

    /** build */
    public ActivityTransition a() {
        if (activityType < 0 || transitionType < 0) {
            throw new IllegalStateException("Activity type and transition type must be set");
        }
        return new ActivityTransition(activityType, transitionType);
    }
}
