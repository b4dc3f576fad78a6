/*
 * OkHttp interceptor that copies each outgoing request, sets the X-ST-AppVersion header to "0-"
 * plus Subscription.loginCount (replacing any earlier value), and passes it on.
 */
package com.galvivo.api;

import com.galvivo.location.Subscription;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Add app version to requests
 */
final class AppVersionInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("X-ST-AppVersion", "0-"+ Subscription.loginCount)
                .build());
    }

}
