// Stand-in for Facebook's AppInviteDialog (com.facebook.share.widget.AppInviteDialog, obfuscated
// share.widget.a): the Facebook app is not here to show it.
package com.facebook.share.widget;

public class a_2 {
    /** canShow */
    public static boolean e() {
        return false;
    }
}
