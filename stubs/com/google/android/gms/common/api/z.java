// Stand-in for Play services' Result (com.google.android.gms.common.api.Result, obfuscated api.z).
package com.google.android.gms.common.api;

public interface z {
    /** getStatus */
    Status u_();
}
