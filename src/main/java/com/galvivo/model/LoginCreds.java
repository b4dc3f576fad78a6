/*
 * Pairs a local id with provider login data and forwards the provider name and token lookups to
 * that data.
 */
package com.galvivo.model;

public final class LoginCreds {

    private Long localId;
    private SocialLoginData providerData;

    public LoginCreds(Long localId, SocialLoginData providerData) {
        this.localId = localId;
        this.providerData = providerData;
    }

    /**
     * getFullName throws unless the provider is FACEBOOK or GOOGLE.
     */
    public final String getProviderName() {
        return providerData.getProviderName();
    }

    public final String getToken() {
        return providerData.getToken();
    }

    public final SocialLoginData getProviderData() {
        return providerData;
    }

    @Override
    public final String toString() {
        // Calls toString on both fields, so a null localId or providerData throws
        // NullPointerException.
        return String.format("LoginIdProviderCreds(nlocal: %s, providerdata: %s)", localId.toString(), providerData.toString());
    }

}
