package com.cymelia.mobileprint;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Robolectric leaves out of Android's start: the manifest's content providers, which Android
 * creates before the Application runs (Robolectric creates none of them).
 */
final class AppHost {
    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    static void startProviders() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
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
