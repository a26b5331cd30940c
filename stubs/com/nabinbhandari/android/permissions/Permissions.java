/*
 * Stand-in for the permissions library com.nabinbhandari.android:permissions, which no registry
 * serves. check() answers at once when every permission is held; otherwise PermissionsActivity
 * asks the system for the missing ones and reports the user's answer.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    /** Display options of the request; this stand-in has none. */
    public static class Options {
    }

    static final String EXTRA_PERMISSIONS = "permissions";

    /** The handler of the request PermissionsActivity is asking for. */
    static PermissionHandler pendingHandler;
    static Context pendingContext;

    /**
     * The rationale and options go unused; the library shows that rationale in a dialog.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        pendingHandler = handler;
        pendingContext = context;
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        context.startActivity(intent);
    }
}
