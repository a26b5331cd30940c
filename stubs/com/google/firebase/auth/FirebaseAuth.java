/*
 * Stand-in for Firebase Authentication (a sign-in service, not served by the registry): 
 * a provider sign-in succeeds with the user a run or a test gave to setProviderUser, and fails
 * as cancelled without one. Sign-ins finish at once, so none is ever pending.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser providerUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void setProviderUser(FirebaseUser user) {
        providerUser = user;
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        // Finishes at once; Firebase opens the provider's sign-in page first.
        if (providerUser == null)
            return Tasks.forException(new Exception("Sign-in with " + provider.getProviderId() + " cancelled"));
        return Tasks.forResult(new AuthResult(providerUser));
    }
}
