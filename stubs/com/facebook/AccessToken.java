/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the signed-in Facebook account. A run or a test sets the account the sign-in button signs in
 * with through setCurrentAccessToken; without one the sign-in is cancelled.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    /**
     * Holds an email and a name, which the SDK's AccessToken does not.
     */
    private final String email;
    private final String name;

    public AccessToken(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
