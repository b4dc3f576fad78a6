// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (obfuscated api.t).
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface t {
    /** onConnected */
    void a(Bundle connectionHint);

    /** onConnectionSuspended */
    void a(int cause);
}
