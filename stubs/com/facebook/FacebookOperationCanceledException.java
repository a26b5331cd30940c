/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the user closed the dialog.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
