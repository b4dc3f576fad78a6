// Stand-in for Facebook's FacebookException (obfuscated com.facebook.n).
package com.facebook;

public class n extends RuntimeException {
    public n(String message) {
        super(message);
    }
}
