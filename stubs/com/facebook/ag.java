// Stand-in for Facebook's GraphResponse (obfuscated com.facebook.ag).
package com.facebook;

public class ag {
}
