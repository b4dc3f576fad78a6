package com.galvivo.api;

import com.galvivo.location.Subscription;

import java.io.IOException;

import okhttp3.ac;
import okhttp3.ad;
import okhttp3.aq;

/**
 * Add app version to requests
 */
final class AppVersionInterceptor implements ac {

    @Override
    public final aq a(ad chain) throws IOException {
        // Every request gets an X-ST-AppVersion header of the form "0-" followed by the app
        // version, on all three clients.
        return chain.a(chain.a().e()
                .b("X-ST-AppVersion", "0-"+ Subscription.appVersion)
                .a());
    }

}
