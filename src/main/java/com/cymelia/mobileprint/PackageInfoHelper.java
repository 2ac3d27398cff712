/*
 * Forwards to PackageManager.getPackageInfo with the given flags, so an unknown package name
 * reaches the caller as NameNotFoundException.
 */
package com.cymelia.mobileprint;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads a package's information from the package manager.
 */
public final class PackageInfoHelper {

    private PackageInfoHelper() {
    }

    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
