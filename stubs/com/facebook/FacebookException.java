/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * an error reported by the SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
