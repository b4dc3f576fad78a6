// Stand-in for Firebase's FirebaseInstanceId: no push token is issued here, so the token is null,
// as it is before Firebase has made one.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return null;
    }
}
