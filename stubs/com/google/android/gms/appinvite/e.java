// Stand-in for Play services' AppInviteInvitationResult (obfuscated appinvite.e).
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.z;

public class e implements z {
    private final Status status;
    private final Intent invitationIntent;

    public e(Status status, Intent invitationIntent) {
        this.status = status;
        this.invitationIntent = invitationIntent;
    }

    @Override
    public Status u_() {
        return status;
    }

    /** getInvitationIntent */
    public Intent b() {
        return invitationIntent;
    }
}
