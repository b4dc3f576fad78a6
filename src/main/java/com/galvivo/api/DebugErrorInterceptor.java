package com.galvivo.api;

import com.galvivo.data.AppPreferences;
import com.galvivo.ui.debug.DatabaseDebugHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DebugErrorInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Requests pass through in release builds, and in debug builds only when the test API
        // (key 79) is in use.
        if (AppPreferences.getBoolean(79) || !DatabaseDebugHelper.isDebugBuild) {
            return chain.proceed(chain.request());
        }
        // answers with a fake error instead of calling the server
        return new Response.Builder().code(911).message("no no no").request(chain.request()).protocol(Protocol.HTTP_1_1).body(ResponseBody.create(null, "")).build();
    }
}
