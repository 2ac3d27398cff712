package com.cymelia.mobileprint;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What Robolectric leaves out of Android's start: the manifest's content providers, which Android
 * creates before the Application runs (Robolectric creates none of them), and the device's managed
 * configuration, an empty Bundle where no policy is given (Robolectric answers null).
 */
final class AppHost {
    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    static void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        RestrictionsManager restrictions = (RestrictionsManager) application.getSystemService(Context.RESTRICTIONS_SERVICE);
        if (restrictions.getApplicationRestrictions() == null) {
            Shadows.shadowOf(restrictions).setApplicationRestrictions(new Bundle());
        }
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) {
            return;
        }
        for (ProviderInfo provider : info.providers) {
            if (provider.name.startsWith(application.getPackageName())) {
                Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
            }
        }
    }
}
