// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated api.u).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface u {
    /** onConnectionFailed */
    void a(ConnectionResult result);
}
