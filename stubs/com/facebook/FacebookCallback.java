/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the outcome of a sign-in.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
