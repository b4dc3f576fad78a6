/*
 * Callback for a state change, flagged when the change is temporary.
 */
package com.galvivo.location;

public interface StateListener {
    void onStateChanged(boolean temporary);
}
