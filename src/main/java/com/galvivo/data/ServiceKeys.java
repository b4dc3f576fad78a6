package com.galvivo.data;

/**
 * The maker's keys and secrets: outside-service keys, the support address, the full-access device
 * ids and the debug password. None of them is to be had here, so each holds a value that matches
 * nothing: no ANDROID_ID and no typed password equals null, and every sign-in address has an '@'.
 */
public final class ServiceKeys {
    /** Support address; GalviVoApiClient compares the user's e-mail with it. */
    public static final String SUPPORT_EMAIL = "support address not to be had";

    public static final String foursquareClientId = "";
    public static final String foursquareClientSecret = "";
    public static final String MAPS_API_KEY = "";

    /** Devices ProfileHelper gives premium and debug. */
    public static final String FULL_ACCESS_FIRST_DEVICE_ID = null;
    public static final String FULL_ACCESS_SECOND_DEVICE_ID = null;
    public static final String FULL_ACCESS_THIRD_DEVICE_ID = null;
    public static final String FULL_ACCESS_FOURTH_DEVICE_ID = null;
    /** Devices ProfileHelper gives one debug switch each. */
    public static final String NOTIFIED_DEVICE_ID = null;
    public static final String SYNCING_DEVICE_ID = null;
    public static final String SIGNED_IN_DEVICE_ID = null;
    public static final String UPGRADE_PENDING_DEVICE_ID = null;

    /** The password DebugActivity asks for to switch debug on. */
    public static final String SECRET_SUFFIX = null;

    private ServiceKeys() {
    }
}
