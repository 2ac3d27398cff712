/*
 * Stand-in for the Intune App SDK's package-manager behaviour for API 33's flag objects (the SDK
 * is not served); see MAMComponents for how it answers.
 */
package com.microsoft.intune.mam.client.content.pm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public interface PackageManagementBehaviorTiramisu {

    PackageInfo getPackageInfo(PackageManager packageManager, String packageName, PackageManager.PackageInfoFlags flags)
            throws PackageManager.NameNotFoundException;
}
