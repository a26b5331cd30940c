/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * forwards activity results to the sign-in; the stand-in's sign-in needs none.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Always returns false here, unlike the SDK's manager, which passes results on to
            // registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
