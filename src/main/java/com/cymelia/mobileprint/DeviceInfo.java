package com.cymelia.mobileprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

/**
 * Facts about this device and app install: version code, connectivity service, the per-device
 * key the stored credentials are encrypted with.
 */
public class DeviceInfo {

    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectivityManager getDeviceInfo(Context context) {
        return getConnectivityManager(context);
    }

    public static String getEncryptionKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + ":" + androidId;
    }

    /**
     * A link the server gives without a scheme is opened over https.
     */
    public static String resolveUrl(String url, Context context) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "https://" + url;
    }
}
