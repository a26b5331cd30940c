/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the "me" request, answered from the signed-in account with its id, name and email.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Parameters are ignored here, unlike the SDK, which sends them with the request.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = new JSONObject();
            try {
                // The id comes from the email here, not from Facebook.
                me.put("id", String.valueOf(Math.abs(accessToken.getEmail().hashCode())));
                me.put("name", accessToken.getName());
                me.put("email", accessToken.getEmail());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
