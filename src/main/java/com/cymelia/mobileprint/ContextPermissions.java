/*
 * isDenied returns true whenever ContextCompat reports anything but PERMISSION_GRANTED for the
 * permission in the given context.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks against a context.
 */
public final class ContextPermissions {
    private ContextPermissions() {
    }

    public static boolean isDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
