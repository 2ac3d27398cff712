package com.cymelia.mobileprint;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

    /** Starts the app from the launcher: the Application, the providers, then HomeActivity. */
    static ActivityController<HomeActivity> launch() throws Exception {
        start();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Starts the app and, on a first run, agrees to the licence agreement as a user does: both
     * boxes ticked and Continue. Returns the home screen that opens then.
     */
    static HomeActivity startPastEula() throws Exception {
        HomeActivity.IS_EULA_LOADED = false;
        HomeActivity home = launch().get();
        Intent eula = Shadows.shadowOf(home).getNextStartedActivity();
        if (eula == null || !EulaActivity.class.getName().equals(eula.getComponent().getClassName())) {
            return home;
        }
        EulaActivity agreement = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        ((CheckBox) agreement.findViewById(R.id.privacy_checkbox)).setChecked(true);
        ((CheckBox) agreement.findViewById(R.id.eula_checkbox)).setChecked(true);
        agreement.findViewById(R.id.continue_btn).performClick();
        Shadows.shadowOf(home).receiveResult(eula, Shadows.shadowOf(agreement).getResultCode(), Shadows.shadowOf(agreement).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent restarted = Shadows.shadowOf(home).getNextStartedActivity();
        home = Robolectric.buildActivity(HomeActivity.class, restarted).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
