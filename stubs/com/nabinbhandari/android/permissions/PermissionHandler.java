/*
 * Stand-in for the permissions library com.nabinbhandari.android:permissions, which no registry
 * serves: the answer of one Permissions.check call.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    /** All permissions asked for are granted. */
    public abstract void onGranted();

    /** At least one permission was refused; deniedPermissions lists those. */
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
