/*
 * Logs the URL and status code of each response to the network log, reading the whole response
 * body into memory as a string before returning it.
 */
package com.galvivo.api;

import com.galvivo.logging.LogCategories;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class LoggingInterceptor implements Interceptor {
    LoggingInterceptor() {
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        System.nanoTime();
        Response response = chain.proceed(request);
        System.nanoTime();
        // string() reads the body to the end and closes it, so it can only be called once.
        String bodyString = response.body().string();
        LogCategories.networkLog.log(String.format("For request at %s we got reply %s", new Object[]{request.url(), Integer.valueOf(response.code())}));
        // the body was consumed above, so it is rebuilt from the read text
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bodyString)).build();
    }
}
