// Stand-in for Play services' GoogleApiClient (obfuscated api.r): connecting answers on the main
// looper, to the connection callbacks when Play services are available, else to the failure
// listeners. The APIs it is built with deliver nothing by themselves (see their stand-ins).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class r {
    private final Context context;
    private final List<t> connectionCallbacks = new ArrayList<>();
    private final List<u> failedListeners = new ArrayList<>();
    private boolean connecting;
    private boolean connected;

    protected r(Context context) {
        this.context = context;
    }

    /** connect */
    public void e() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                if (code == ConnectionResult.SUCCESS) {
                    connected = true;
                    for (t callback : new ArrayList<>(connectionCallbacks)) {
                        callback.a((android.os.Bundle) null);
                    }
                } else {
                    for (u listener : new ArrayList<>(failedListeners)) {
                        listener.a(new ConnectionResult(code));
                    }
                }
            }
        });
    }

    /** disconnect */
    public void g() {
        connecting = false;
        connected = false;
    }

    /** clearDefaultAccountAndReconnect */
    public PendingResult<Status> i() {
        g();
        e();
        return new PendingResult<>(Status.SUCCESS);
    }

    /** isConnected */
    public boolean j() {
        return connected;
    }

    /** isConnecting */
    public boolean k() {
        return connecting;
    }

    /** registerConnectionCallbacks */
    public void a(t callbacks) {
        connectionCallbacks.add(callbacks);
    }

    /** registerConnectionFailedListener */
    public void a(u listener) {
        failedListeners.add(listener);
    }
}
