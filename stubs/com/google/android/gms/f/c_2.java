// Stand-in for Play services' OnCompleteListener<T> (tasks.OnCompleteListener, obfuscated f.c).
package com.google.android.gms.f;

public interface c_2<T> {
    void onComplete(g<T> task);
}
