// Stand-in for Play services' AppInviteInvitation under its obfuscated name (appinvite.c).
package com.google.android.gms.appinvite;

import android.content.Intent;

public class c_2 extends AppInviteInvitation {
    /** getInvitationIds */
    public static String[] a(int resultCode, Intent result) {
        return getInvitationIds(resultCode, result);
    }
}
