/*
 * Keeps one Toast for the whole process and reuses it: the first call creates it from the
 * application context, and later calls only change its text and duration.
 */
package com.sa.church.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    private static Toast sToast;

    public static Toast createToast(Context context, CharSequence text,
            int duration) {

        // Once the toast exists, the context passed on later calls is ignored.
        if (sToast != null) {
            sToast.setText(text);
            sToast.setDuration(duration);
        } else {
            // The toast keeps the application's context, which outlives every screen.
            sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        }
        return sToast;
    }
}
