// Stand-in for Play services' GoogleApiClient under its real name, with its Builder; it is the
// obfuscated api.r as well.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient extends r {
    GoogleApiClient(Context context) {
        super(context);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;
        private boolean autoManage;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        /** The client connects once built and reports failures to the listener. */
        public Builder enableAutoManage(FragmentActivity activity, final OnConnectionFailedListener listener) {
            autoManage = true;
            client.a(new u() {
                @Override
                public void a(ConnectionResult result) {
                    listener.onConnectionFailed(result);
                }
            });
            return this;
        }

        public GoogleApiClient build() {
            if (autoManage) {
                client.e();
            }
            return client;
        }
    }
}
