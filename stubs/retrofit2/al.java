// Adapter: Retrofit 2's Response<T> under the obfuscated name retrofit2.al, handing on to the real class.
package retrofit2;

import java.io.IOException;

public final class al<T> {

    private final Response<T> response;

    public al(Response<T> response) {
        this.response = response;
    }

    public static <T> al<T> a(T body) {
        return new al<>(Response.success(body));
    }

    public okhttp3.Response a() {
        return response.raw();
    }

    public int b() {
        return response.code();
    }

    public String c() {
        return response.message();
    }

    public boolean d() {
        return response.isSuccessful();
    }

    public T e() {
        return response.body();
    }

    public T body() {
        return response.body();
    }

    public ErrorBody f() {
        return response.errorBody() == null ? null : new ErrorBody(response.errorBody());
    }

    /** okhttp3.ResponseBody as the callers of f() see it: e() is string(). */
    public static final class ErrorBody {
        private final okhttp3.ResponseBody body;

        ErrorBody(okhttp3.ResponseBody body) {
            this.body = body;
        }

        public String e() throws IOException {
            return body.string();
        }
    }
}
