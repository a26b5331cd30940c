/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the sign-in button. A click signs in the account set with AccessToken.setCurrentAccessToken and
 * otherwise reports a cancel.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Continue with Facebook");
        setOnClickListener(v -> {
            if (callback == null)
                return;
            // Uses the token already set instead of opening the SDK's login dialog.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken != null)
                callback.onSuccess(new LoginResult(accessToken));
            else
                callback.onCancel();
        });
    }

    public void setPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
