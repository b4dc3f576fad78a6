/*
 * Gzip-compresses each outgoing request body as it streams, adding Content-Encoding: gzip so the
 * server knows to decompress it, while requests with no body or an existing encoding pass through
 * unchanged.
 */
package com.galvivo.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

// compresses request bodies with gzip unless a content encoding is already set
final class GzipRequestInterceptor implements Interceptor {
    GzipRequestInterceptor() {
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().header("Content-Encoding", "gzip");
        final String method = request.method();
        final RequestBody body = request.body();
        Request compressedRequest = builder.method(method, new RequestBody() {
            private RequestBody delegate = body;

            @Override
            public final void writeTo(BufferedSink sink) throws IOException {
                // Wraps the network sink in a GzipSink and lets the original body write through
                // it, then closes it so the gzip trailer is written; without the close, the stream
                // ends incomplete.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                this.delegate.writeTo(gzipSink);
                gzipSink.close();
            }

            @Override
            public final MediaType contentType() {
                // Keeps the original media type; only the encoding changes.
                return this.delegate.contentType();
            }

            // the compressed length is not known before writing
            @Override
            public final long contentLength() {
                return -1;
            }
        }).build();
        return chain.proceed(compressedRequest);
    }
}
