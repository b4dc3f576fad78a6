// Stand-in for Play services' OnFailureListener (tasks.OnFailureListener, obfuscated f.d).
package com.google.android.gms.f;

public interface d {
    /** onFailure */
    void a(Exception e);
}
