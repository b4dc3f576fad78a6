/*
 * Re-runs the service's listener setup, without a forced stop, whenever the observed location
 * state changes.
 */
package com.galvivo.service;

import com.galvivo.location.StateListener;

public final class ServiceStateListener implements StateListener {
    @Override
    public final void onStateChanged(boolean isLocationReady) {
        GalviVoService.updateListeners(false, false);
    }
}
