package com.cymelia.mobileprint;

import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The other apps on the phone that answer an intent (a PDF viewer, a dialler, maps), as the
 * package manager finds them. Robolectric 4.18's own lookup calls Guava 33's
 * ImmutableList.toImmutableList(), which the build's guava 32.1.3-android lacks, so every
 * queryIntentActivities fails with NoSuchMethodError; this answers it from the apps installed here.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhoneApps extends ShadowApplicationPackageManager {
    private static final List<String[]> APPS = new ArrayList<>();

    /** Installs an app whose activity answers the action for the MIME type (or any, with null). */
    static void install(String packageName, String action, String type) {
        APPS.add(new String[]{packageName, action, type});
    }

    static void clear() {
        APPS.clear();
    }

    @Implementation
    protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> found = new ArrayList<>();
        for (String[] app : APPS) {
            String type = intent.getType();
            if (app[1].equals(intent.getAction()) && (app[2] == null || (type != null && Intent.normalizeMimeType(type).equals(app[2])))) {
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = new ActivityInfo();
                info.activityInfo.packageName = app[0];
                info.activityInfo.name = app[0] + ".Main";
                info.activityInfo.applicationInfo = new ApplicationInfo();
                info.activityInfo.applicationInfo.packageName = app[0];
                found.add(info);
            }
        }
        return found;
    }

    @Implementation
    protected ResolveInfo resolveActivity(Intent intent, int flags) {
        List<ResolveInfo> found = queryIntentActivities(intent, flags);
        return found.isEmpty() ? null : found.get(0);
    }
}
