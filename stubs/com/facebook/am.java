// Stand-in for Facebook's ProfileTracker (obfuscated com.facebook.am): no profile ever changes
// here, so it never reports.
package com.facebook;

public abstract class am {
    /** onCurrentProfileChanged */
    protected abstract void a();

    /** stopTracking */
    public void b() {
    }
}
