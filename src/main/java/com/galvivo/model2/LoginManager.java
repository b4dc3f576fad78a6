/*
 * Singleton that turns login callbacks into property-change events, keyed by numeric strings, for
 * listeners added through ObservableModel. It holds the current LoginProvider session and the
 * cancelled and loggedIn flags, which onLoginResult reads to catch a result that arrives after a
 * cancel. checkNewDevice either fires a new-device event or falls through to notifyVersion.
 * onLoginResult compares the server sync id with the local nsync from Subscription, then either
 * saves the session or fires an event carrying the creds.
 */
package com.galvivo.model2;

import android.support.design.b.a_2;
import com.galvivo.location.Subscription;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.DpiInfo;
import com.galvivo.model.LoginCreds;
import com.galvivo.model.LoginProvider;
import com.galvivo.model.Pair;
import com.galvivo.model.SocialLoginData;
import com.galvivo.model.SyncLoginCreds;

public class LoginManager extends BaseModel {
    private static String tag = "c";
    private static ErrorLogger log = a_2.crashLogger.forTag(tag);
    private static LoginManager instance;

    private LoginProvider session;
    /**
     * Boxed flags that start false; onLoginCancel and the setters change them, and onLoginResult
     * reads both.
     */
    private Boolean cancelled = false;
    private Boolean loggedIn = false;

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    private LoginManager() {
    }

    public final LoginProvider getSession() {
        return session;
    }

    public final void setSession(LoginProvider newSession) {
        session = newSession;
    }

    public final void notifyUpdate(SocialLoginData socialData) {
        fire("1517495996799", null, socialData);
    }

    public final void checkNewDevice(DpiInfo dpiInfo, SocialLoginData socialData) {
        // No previous record, or a stored package name equal to the current device id, counts as
        // the same device; only a differing value raises the new-device event, which carries both
        // objects as a Pair.
        if (dpiInfo == null || dpiInfo.getPackageName() == null || dpiInfo.getPackageName().equals(a_2.deviceProvider.getDeviceId())) {
            notifyVersion(socialData);
        } else {
            String.format("new device, previous %s, current %s", dpiInfo.getPackageName(), a_2.deviceProvider.getDeviceId());
            fire("1517496250136", null,
                    new Pair<DpiInfo, SocialLoginData>(dpiInfo, socialData));
        }
    }

    public final void notifyVersion(SocialLoginData socialData) {
        // The local nsync travels with the login data in one LoginCreds event.
        fire("1490370495665", null,
                new LoginCreds(Subscription.getNsync(), socialData));
    }

    public final void onCredsError(String message) {
        new StringBuilder("Creds error:\n").append(message);
        fire("1490375653654", null, message);
    }

    public final void onLoginResult(SyncLoginCreds creds) {
        // A result arriving after a cancel while already logged in is forwarded as is, skipping
        // the nsync comparison and any session save.
        if (cancelled && loggedIn) {
            fire("1490621994647", null, creds);
            return;
        }

        // A server nsync above the local one means the server holds newer data, which is offered
        // for restore instead of being saved here.
        boolean isNewerVersion = creds.getSyncId() > Subscription.getNsync();

        // Equal or lower server id saves the creds as the sync session; e.g. server 5 and local 5
        // saves here, while server 6 and local 5 takes the else branch.
        if (!isNewerVersion) {
            Subscription.setSyncSession(creds);
            fireInt("1490607189132", -1, 1);
        } else
            fire("1495444659946", null, creds);
    }

    public final void onLoginError(String message) {
        new StringBuilder("LoginVM, error: ").append(message);
        // The session is reset in Subscription before the event fires, and the event shares its
        // property name with onCredsError, so listeners see both kinds of error under one name.
        Subscription.resetSession(message);
        fire("1490375653654", -1, message);
    }

    public final void onLoginCancel(String msg) {
        new StringBuilder("Login cancel, debug \n").append(msg);
        // Stays true until setCancelled resets it, so onLoginResult can recognise a late result.
        cancelled = true;
        fireInt("1490616126956", -1, 1);
    }

    public final void setCancelled(Boolean canceled) {
        this.cancelled = canceled;
    }

    public final Boolean getCancelled() {
        return cancelled;
    }

    public final void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public final boolean getLoggedIn() {
        return loggedIn;
    }

    public final void notifyRefresh() {
        fireInt("1512747388174", -1, 1);
    }

    public static void resetData() {
        Subscription.onBackupDeleted();
    }
}
