// Stand-in for Play services' Task<T> (com.google.android.gms.tasks.Task, obfuscated gms.f.g): a
// task that is already complete; listeners get it on the main looper.
package com.google.android.gms.f;

import android.os.Handler;
import android.os.Looper;

public class g<T> {
    private final T result;
    private final Exception exception;

    private g(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> g<T> forResult(T result) {
        return new g<>(result, null);
    }

    public static <T> g<T> forException(Exception exception) {
        return new g<>(null, exception);
    }

    /** isSuccessful */
    public boolean b() {
        return exception == null;
    }

    /** getResult */
    public T d() {
        return result;
    }

    /** addOnSuccessListener */
    @SuppressWarnings("unchecked")
    public g<T> a(final e listener) {
        if (b()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(result);
                }
            });
        }
        return this;
    }

    /** addOnFailureListener */
    public g<T> a(final d listener) {
        if (!b()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(exception);
                }
            });
        }
        return this;
    }

    /** addOnCompleteListener */
    public g<T> a(final c_2<T> listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(g.this);
            }
        });
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
