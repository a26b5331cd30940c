/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the feed dialog; showing it reports that the user closed it without posting.
 */
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final OnCompleteListener listener;

    private WebDialog(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Answers at once with an empty Bundle and a null error, showing nothing.
        if (listener != null)
            listener.onComplete(new Bundle(), null);
    }

    public static class Builder {
        private OnCompleteListener listener;

        public Builder(Context context, String action, Bundle parameters) {
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(listener);
        }
    }
}
