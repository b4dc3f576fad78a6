// Stand-in for Facebook's CallbackManagerImpl (obfuscated com.facebook.internal.h): hands an
// activity result to the callback registered for its request code.
package com.facebook.internal;

import android.content.Intent;
import android.util.SparseArray;

public class h implements com.facebook.h {
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
