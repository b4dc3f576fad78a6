// Stand-in for Facebook's LoginManager (com.facebook.login.LoginManager, obfuscated login.j): no
// Facebook session is ever opened here, so logging out has nothing to end.
package com.facebook.login;

public class j {
    private static final j instance = new j();

    /** getInstance */
    public static j b() {
        return instance;
    }

    /** logOut */
    public void c() {
    }
}
