// Stand-in for Facebook's AppLinkData.CompletionHandler (obfuscated applinks.b).
package com.facebook.applinks;

public interface b_2 {
    /** onDeferredAppLinkDataFetched */
    void a(a_2 appLinkData);
}
