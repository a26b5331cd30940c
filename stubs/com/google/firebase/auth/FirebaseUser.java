/*
 * Stand-in for Firebase Authentication (a sign-in service, not served by the registry): 
 * the signed-in user.
 */
package com.google.firebase.auth;

/**
 * Concrete here; Firebase's FirebaseUser is abstract and built by the SDK.
 */
public class FirebaseUser {

    private final String uid;
    private final String displayName;

    public FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
