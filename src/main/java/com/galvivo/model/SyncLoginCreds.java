/*
 * Holds sync credentials: user id, token, sync id and the social login data they derive from. Only
 * the four-argument constructor sets the fields.
 */
package com.galvivo.model;

public final class SyncLoginCreds {

    private String userId;
    private String token;
    private Long syncId;
    private SocialLoginData providerData;

    private SyncLoginCreds() {
    }

    public SyncLoginCreds(final String userId, final String token, final Long syncId,
                          final SocialLoginData providerData) {
        this.userId = userId;
        this.token = token;
        this.syncId = syncId;
        this.providerData = providerData;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getToken() {
        return token;
    }

    public final Long getSyncId() {
        return syncId;
    }

    public final SocialLoginData getProviderData() {
        return providerData;
    }

    @Override
    public final String toString() {
        // Needs a non-null syncId and providerData, plus a token of at least 8 characters;
        // otherwise it throws.
        return String.format("LoginCredsST(userid: %s, nsync: %s, token: %s, idprov: %s)",
                userId, syncId.toString(), token.substring(0, 8) + "...", providerData.toString());
    }
}
