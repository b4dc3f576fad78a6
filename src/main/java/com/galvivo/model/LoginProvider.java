/*
 * Login providers, each with a short code. fromCode looks up a map filled from values() when the
 * class loads and returns null for unknown codes. Full and capitalized names exist only for
 * FACEBOOK and GOOGLE; any other constant throws RuntimeException.
 */
package com.galvivo.model;

import java.util.HashMap;
import java.util.Map;

public enum LoginProvider {

    NONE("N"),
    FACEBOOK("F"),
    GOOGLE("G"),
    GUEST("GU");

    private static final Map<String, LoginProvider> BY_CODE;
    static {
        BY_CODE = new HashMap<>();
        for (LoginProvider lp : LoginProvider.values()) {
            BY_CODE.put(lp.code, lp);
        }
    }

    private final String code;

    LoginProvider(String code) {
        this.code = code;
    }

    public static LoginProvider fromCode(String code) {
        return BY_CODE.get(code);
    }

    public final String getCode() {
        return code;
    }

    public final String getFullName() {
        if (this == FACEBOOK) {
            return "facebook";
        } else if (this == GOOGLE) {
            return "google";
        } else {
            throw new RuntimeException("Should not need full name for " + code);
        }
    }

    public final String getCapitalizedName() {
        final String name = getFullName();
        // Upper-cases only the first letter, so "google" becomes "Google".
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
