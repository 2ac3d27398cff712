/*
 * Detects whether any installed app can open web links by asking PackageManagerCompat which
 * activities resolve a VIEW intent for a fixed http URL. isBrowserInstalled reports true when that
 * list is non-empty.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public abstract class BrowserChecker
{
    private static final String[] browserPackages;
    
    private static List queryBrowserActivities(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Any http URL works here, since only the scheme matters for finding browser-capable
        // activities.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example"));
        // From API 23 the query passes the flag below so results are not filtered; older levels
        // pass 0.
        if (Build.VERSION.SDK_INT >= 23) {
            // PackageManager.MATCH_ALL
            return PackageManagerCompat.queryIntentActivities2(packageManager, intent, 131072);
        }
        return PackageManagerCompat.queryIntentActivities2(packageManager, intent, 0);
    }
    
    public static boolean isBrowserInstalled(final Context context) {
        return !queryBrowserActivities(context).isEmpty();
    }
    
    static {
        browserPackages = new String[] { "com.sec.android.app.sbrowser", "com.flynx" };
    }
}
