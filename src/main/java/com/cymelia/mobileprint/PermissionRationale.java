package com.cymelia.mobileprint;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * The app's name for androidx ActivityCompat: callers use its static permission requests
 * (requestPermissions, shouldShowRequestPermissionRationale).
 */
public class PermissionRationale extends ActivityCompat {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return shouldShowRequestPermissionRationale(activity, permission);
    }
}
