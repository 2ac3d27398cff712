/*
 * Each public method forwards one PackageManager query or update to a PackageManagementBehavior
 * held in a LazyValue, passing the PackageManager and arguments through and returning the
 * behavior's result. getPackageInfoWithFlags instead uses a second behavior whose holder exists
 * only on API 33 and later. The application-info and package-info wrappers catch whatever the
 * behavior throws and rethrow it undeclared, so a NameNotFoundException can reach callers that
 * were never made to catch it.
 */
package com.cymelia.mobileprint;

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
import android.os.Build;

import com.microsoft.intune.mam.client.content.pm.PackageManagementBehavior;
import com.microsoft.intune.mam.client.content.pm.PackageManagementBehaviorTiramisu;

import java.util.List;

/**
 * Routes PackageManager calls through the Intune package management behaviors.
 */
public abstract class PackageManagerCompat {

  /**
   * Read by every forwarding method except getPackageInfoWithFlags; the holder is queried on each
   * call.
   */
  private static LazyValue behavior =
      new LazyValue(PackageManagementBehavior.class);

  // Only available on API 33 and above.
  private static LazyValue tiramisuBehavior =
      Build.VERSION.SDK_INT >= 33
          ? new LazyValue(PackageManagementBehaviorTiramisu.class)
          : null;

  /**
   * str is the provider authority and i the flags; the result is whatever the behavior returns.
   */
  public static ProviderInfo resolveContentProvider2(
      PackageManager packageManager, String str, int i) {
    return getBehavior().resolveContentProvider(packageManager, str, i);
  }

  public static ResolveInfo resolveService2(
      PackageManager packageManager, Intent intent, int i) {
    return getBehavior().resolveService(packageManager, intent, i);
  }

  /**
   * i is the new enabled state and i2 the flags, in the order
   * PackageManager.setComponentEnabledSetting uses.
   */
  public static void setComponentEnabledSetting2(
      PackageManager packageManager, ComponentName componentName, int i, int i2) {
    getBehavior().setComponentEnabledSetting(packageManager, componentName, i, i2);
  }

  /**
   * Arguments follow PackageManager.checkPermission order: permission name first, then package
   * name.
   */
  public static int checkPermission2(
      PackageManager packageManager, String str, String str2) {
    return getBehavior().checkPermission(packageManager, str, str2);
  }

  /**
   * Declares NameNotFoundException, so callers must handle a missing component, unlike the two
   * rethrowing wrappers.
   */
  public static ActivityInfo getActivityInfo2(
      PackageManager packageManager, ComponentName componentName, int i)
      throws PackageManager.NameNotFoundException {
    return getBehavior().getActivityInfo(packageManager, componentName, i);
  }

  public static Drawable getApplicationIcon2(
      PackageManager packageManager, ApplicationInfo applicationInfo) {
    return getBehavior().getApplicationIcon(packageManager, applicationInfo);
  }

  public static ApplicationInfo getApplicationInfo2(
      PackageManager packageManager, String str, int i) {
    // The catch-all plus sneakyThrow lets a NameNotFoundException, or any other throwable, leave
    // unchanged although this method declares no checked exception.
    try {
      return getBehavior().getApplicationInfo(packageManager, str, i);
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword only tells the compiler that this path ends
      // here.
      throw sneakyThrow(thrown);
    }
  }

  public static CharSequence getApplicationLabel2(
      PackageManager packageManager, ApplicationInfo applicationInfo) {
    return getBehavior().getApplicationLabel(packageManager, applicationInfo);
  }

  private static PackageManagementBehavior getBehavior() {
    return (PackageManagementBehavior) behavior.get();
  }

  /**
   * The holder is null below API 33, so this must only be reached on API 33 and later.
   */
  private static PackageManagementBehaviorTiramisu getTiramisuBehavior() {
    return (PackageManagementBehaviorTiramisu) tiramisuBehavior.get();
  }

  /**
   * Returns the enabled-state constant the behavior reports for the component.
   */
  public static int getComponentEnabledSetting2(
      PackageManager packageManager, ComponentName componentName) {
    return getBehavior().getComponentEnabledSetting(packageManager, componentName);
  }

  public static Drawable getDrawable2(
      PackageManager packageManager, String str, int i, ApplicationInfo applicationInfo) {
    return getBehavior().getDrawable(packageManager, str, i, applicationInfo);
  }

  public static String getInstallerPackageName2(
      PackageManager packageManager, String str) {
    return getBehavior().getInstallerPackageName(packageManager, str);
  }

  public static Intent getLaunchIntentsForPackage2(
      PackageManager packageManager, String str) {
    return getBehavior().getLaunchIntentsForPackage(packageManager, str);
  }

  /**
   * Maps a user id to its name through the behavior.
   */
  public static String getNameForUid2(PackageManager packageManager, int i) {
    return getBehavior().getNameForUid(packageManager, i);
  }

  public static PackageInfo getPackageInfo2(
      PackageManager packageManager, String str, int i) {
    // Same rethrow pattern as getApplicationInfo2: the checked exception escapes without a throws
    // clause.
    try {
      return getBehavior().getPackageInfo(packageManager, str, i);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Needs API 33 or later, where the PackageInfoFlags type exists and the Tiramisu holder is
   * created.
   */
  public static PackageInfo getPackageInfoWithFlags(
      PackageManager packageManager, String str,
      PackageManager.PackageInfoFlags packageInfoFlags)
      throws PackageManager.NameNotFoundException {
    return getTiramisuBehavior().getPackageInfo(packageManager, str, packageInfoFlags);
  }

  /**
   * One uid can be shared by several packages, hence the array.
   */
  public static String[] getPackagesForUid2(PackageManager packageManager, int i) {
    return getBehavior().getPackagesForUid(packageManager, i);
  }

  public static ProviderInfo getProviderInfo2(
      PackageManager packageManager, ComponentName componentName, int i)
      throws PackageManager.NameNotFoundException {
    return getBehavior().getProviderInfo(packageManager, componentName, i);
  }

  public static ActivityInfo getReceiverInfo2(
      PackageManager packageManager, ComponentName componentName, int i)
      throws PackageManager.NameNotFoundException {
    return getBehavior().getReceiverInfo(packageManager, componentName, i);
  }

  /**
   * A missing package surfaces as the declared NameNotFoundException.
   */
  public static Resources getResourcesForApplication2(
      PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
    return getBehavior().getResourcesForApplication(packageManager, str);
  }

  public static ServiceInfo getServiceInfo2(
      PackageManager packageManager, ComponentName componentName, int i)
      throws PackageManager.NameNotFoundException {
    return getBehavior().getServiceInfo(packageManager, componentName, i);
  }

  /**
   * Returns a raw List, so element types are not checked at compile time.
   */
  public static List queryBroadcastReceivers2(
      PackageManager packageManager, Intent intent, int i) {
    return getBehavior().queryBroadcastReceivers(packageManager, intent, i);
  }

  /**
   * str is the process name, i the uid and i2 the flags, as in
   * PackageManager.queryContentProviders.
   */
  public static List queryContentProviders2(
      PackageManager packageManager, String str, int i, int i2) {
    return getBehavior().queryContentProviders(packageManager, str, i, i2);
  }

  public static List queryIntentActivities2(
      PackageManager packageManager, Intent i, int j) {
    return getBehavior().queryIntentActivities(packageManager, i, j);
  }

  /**
   * Parameters follow PackageManager.queryIntentActivityOptions: caller component, specific
   * intents matched first, then the general intent and flags.
   */
  public static List queryIntentActivityOptions2(
      PackageManager packageManager, ComponentName componentName,
      Intent[] intentArr, Intent intent, int i) {
    return getBehavior()
        .queryIntentActivityOptions(packageManager, componentName, intentArr, intent, i);
  }

  public static List queryIntentContentProviders2(
      PackageManager packageManager, Intent intent, int i) {
    return getBehavior().queryIntentContentProviders(packageManager, intent, i);
  }

  public static List queryIntentServices2(
      PackageManager packageManager, Intent intent, int i) {
    return getBehavior().queryIntentServices(packageManager, intent, i);
  }

  public static ResolveInfo resolveActivity2(
      PackageManager packageManager, Intent intent, int i) {
    return getBehavior().resolveActivity(packageManager, intent, i);
  }

  // Rethrows any throwable, checked or not, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so no ClassCastException occurs and the original
    // throwable propagates; callers let T be inferred as RuntimeException, so the compiler
    // requires no handling.
    throw (T) thrown;
  }
}
