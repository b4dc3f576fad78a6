// Stand-in for Play services' Status: the outcome of a call to a Play services API.
package com.google.android.gms.common.api;

public final class Status implements z {
    public static final Status SUCCESS = new Status(0);
    /** No result is to be had from the stand-in (CommonStatusCodes.CANCELED). */
    public static final Status CANCELED = new Status(16);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Status u_() {
        return this;
    }

    /** isSuccess */
    public boolean d() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
