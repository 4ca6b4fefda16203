// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase instance id, not served here).
package com.google.firebase.iid;

/**
 * The library fetches the token from the FCM server, which cannot be had here: no token is ever
 * issued, and getToken answers null, as the library does before registration has completed.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
