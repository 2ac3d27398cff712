/*
 * Stand-in for the Intune App SDK's package-manager behaviour (the SDK is not served); see
 * MAMComponents for how it answers: each call is the PackageManager's own method of that name.
 */
package com.microsoft.intune.mam.client.content.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

public interface PackageManagementBehavior {

    ProviderInfo resolveContentProvider(PackageManager packageManager, String name, int flags);

    ResolveInfo resolveService(PackageManager packageManager, Intent intent, int flags);

    ResolveInfo resolveActivity(PackageManager packageManager, Intent intent, int flags);

    void setComponentEnabledSetting(PackageManager packageManager, ComponentName componentName, int newState, int flags);

    int getComponentEnabledSetting(PackageManager packageManager, ComponentName componentName);

    int checkPermission(PackageManager packageManager, String permissionName, String packageName);

    ActivityInfo getActivityInfo(PackageManager packageManager, ComponentName componentName, int flags)
            throws PackageManager.NameNotFoundException;

    ActivityInfo getReceiverInfo(PackageManager packageManager, ComponentName componentName, int flags)
            throws PackageManager.NameNotFoundException;

    ProviderInfo getProviderInfo(PackageManager packageManager, ComponentName componentName, int flags)
            throws PackageManager.NameNotFoundException;

    ServiceInfo getServiceInfo(PackageManager packageManager, ComponentName componentName, int flags)
            throws PackageManager.NameNotFoundException;

    Drawable getApplicationIcon(PackageManager packageManager, ApplicationInfo applicationInfo);

    ApplicationInfo getApplicationInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException;

    CharSequence getApplicationLabel(PackageManager packageManager, ApplicationInfo applicationInfo);

    Drawable getDrawable(PackageManager packageManager, String packageName, int resid, ApplicationInfo appInfo);

    String getInstallerPackageName(PackageManager packageManager, String packageName);

    Intent getLaunchIntentsForPackage(PackageManager packageManager, String packageName);

    String getNameForUid(PackageManager packageManager, int uid);

    String[] getPackagesForUid(PackageManager packageManager, int uid);

    PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
            throws PackageManager.NameNotFoundException;

    Resources getResourcesForApplication(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException;

    List queryBroadcastReceivers(PackageManager packageManager, Intent intent, int flags);

    List queryContentProviders(PackageManager packageManager, String processName, int uid, int flags);

    List queryIntentActivities(PackageManager packageManager, Intent intent, int flags);

    List queryIntentActivityOptions(PackageManager packageManager, ComponentName caller, Intent[] specifics, Intent intent, int flags);

    List queryIntentContentProviders(PackageManager packageManager, Intent intent, int flags);

    List queryIntentServices(PackageManager packageManager, Intent intent, int flags);
}
