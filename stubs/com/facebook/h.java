// Stand-in for Facebook's CallbackManager (obfuscated com.facebook.h).
package com.facebook;

import android.content.Intent;

public interface h {
    /** onActivityResult */
    boolean a(int requestCode, int resultCode, Intent data);
}
