// Stand-in for Firebase's FirebaseInstanceId: no push token is issued here, so the token is null,
// as it is before Firebase has made one, until a test issues one (issueToken), as Firebase would
// on registration.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** A test's own call: Firebase has issued this token. */
    public static synchronized void issueToken(String issued) {
        token = issued;
    }

    public synchronized String getToken() {
        return token;
    }
}
