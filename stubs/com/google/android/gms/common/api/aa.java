// Stand-in for Play services' ResultCallback<R> (obfuscated api.aa).
package com.google.android.gms.common.api;

public interface aa<R extends z> {
    /** onResult */
    void a(R result);
}
