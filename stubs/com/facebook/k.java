// Stand-in for Facebook's FacebookCallback<RESULT> (obfuscated com.facebook.k).
package com.facebook;

public interface k<R> {
    /** onSuccess */
    void a(R result);

    /** onCancel */
    void a();

    /** onError */
    void a(n error);
}
