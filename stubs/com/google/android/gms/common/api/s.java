// Stand-in for Play services' GoogleApiClient.Builder (obfuscated api.s).
package com.google.android.gms.common.api;

import android.content.Context;

public class s {
    private final r client;

    public s(Context context) {
        client = new GoogleApiClient(context);
    }

    /** addApi */
    public s a(Api<?> api) {
        return this;
    }

    /** addApi with options */
    public <O> s a(Api<O> api, O options) {
        return this;
    }

    /** addScope */
    public s a(Scope scope) {
        return this;
    }

    /** addConnectionCallbacks */
    public s a(t callbacks) {
        client.a(callbacks);
        return this;
    }

    /** addOnConnectionFailedListener */
    public s a(u listener) {
        client.a(listener);
        return this;
    }

    /** build */
    public r b() {
        return client;
    }
}
