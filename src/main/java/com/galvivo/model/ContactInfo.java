package com.galvivo.model;

/**
 * The credentials a secondary device posts its activity with: the device id issued by the server
 * (sent as the user id), its token, and the name of the account it is linked to.
 */
public final class ContactInfo {
    private final String userId;
    private final String token;
    private final String name;

    public ContactInfo(String userId, String token, String name) {
        this.userId = userId;
        this.token = token;
        this.name = name;
    }

    /** Logged in once both the id and the token are known. */
    public boolean isLoggedIn() {
        return userId != null && !userId.isEmpty() && token != null && !token.isEmpty();
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }
}
