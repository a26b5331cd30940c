/*
 * Stand-in for Firebase Authentication (a sign-in service, not served by the registry): 
 * the result of a sign-in.
 */
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
