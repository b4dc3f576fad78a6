package com.galvivo.model;

/**
 * Credentials of this phone as a secondary device of another account: the device id and token the
 * server issued for it, and the name it was registered under (preferences 279, 280, 281).
 */
public final class ContactInfo {

    private final String deviceId;
    private final String token;
    private final String name;

    public ContactInfo(String deviceId, String token, String name) {
        this.deviceId = deviceId;
        this.token = token;
        this.name = name;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getToken() {
        return token;
    }

    public final String getName() {
        return name;
    }

    /**
     * Logged in as a secondary device once the server has given this device an id and a token.
     */
    public final boolean isLoggedIn() {
        return deviceId != null && !deviceId.isEmpty() && token != null && !token.isEmpty();
    }

    @Override
    public final String toString() {
        return String.format("ContactInfo(device: %s, name: %s, logged in: %s)", deviceId, name, isLoggedIn());
    }
}
