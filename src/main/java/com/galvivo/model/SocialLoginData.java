/*
 * Holds the result of a social sign-in: provider, photo URL, username, email and token. The public
 * constructor accepts only GOOGLE or FACEBOOK, so getProviderName's call to getFullName succeeds
 * for every instance it creates.
 */
package com.galvivo.model;

public final class SocialLoginData {

    private static final String TAG = "u";

    private String username;
    private String email;
    private String token;
    private LoginProvider provider;
    private String photoUrl;

    private SocialLoginData() {
    }

    public SocialLoginData(final LoginProvider provider, final String photoUrl, final String username,
                           final String email, final String token) {
        if (LoginProvider.GOOGLE == provider || LoginProvider.FACEBOOK == provider) {
            this.photoUrl = photoUrl;
            this.provider = provider;
            this.username = username;
            this.email = email;
            this.token = token;
        }
        else {
            // Throws Error rather than an Exception, so catch (Exception) blocks do not intercept
            // it.
            throw new Error(TAG + " - Provider not recognized: " + provider);
        }
    }

    public final String getUsername() {
        return username;
    }

    public final String getEmail() {
        return email;
    }

    public final String getToken() {
        return token;
    }

    public final LoginProvider getProvider() {
        return provider;
    }

    public final String getProviderName() {
        return provider.getFullName();
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public final String toString() {
        // Shows only the first 8 characters of the token. A null token or one shorter than 8
        // characters makes substring throw.
        return String.format("LoginDataIDProvider(providerFullName: %s, photoUrl: %s, username: %s, email:" +
                        " %s, token: %s)", provider.getFullName(), photoUrl, username, email,
                token.substring(0, 8) + "...");
    }
}
