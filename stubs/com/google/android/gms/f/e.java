// Stand-in for Play services' OnSuccessListener<T> (tasks.OnSuccessListener, obfuscated f.e).
package com.google.android.gms.f;

public interface e<T> {
    /** onSuccess */
    void a(T result);
}
