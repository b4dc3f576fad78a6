// Stand-in for Play services' PendingResultUtil (obfuscated common.internal.bb).
package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.f.g;

public final class bb {
    /** toVoidTask: succeeds when the result's status does, else fails with that status */
    public static g<Void> a(PendingResult<?> pendingResult) {
        Status status = pendingResult.a().u_();
        return status.d() ? g.<Void>forResult(null) : g.<Void>forException(new Exception(status.toString()));
    }
}
