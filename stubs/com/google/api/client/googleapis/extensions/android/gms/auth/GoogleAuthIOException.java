// Stand-in for the Google API client's GoogleAuthIOException: an auth failure met during a call.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import java.io.IOException;

public class GoogleAuthIOException extends IOException {
    public GoogleAuthIOException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
