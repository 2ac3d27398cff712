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
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.google.android.material.navigation.NavigationView;
import com.cymelia.XrxSecurity.XSLoginActivity;
import com.cymelia.XrxSecurity.XSLoginSettingsActivity;
import com.cymelia.XrxSecurity.views.DetailViewController;
import com.cymelia.XrxSecurity.views.DynamicItem;
import com.cymelia.XrxSecurity.views.DynamicLayout;
import com.cymelia.standin.cloud.CloudServer;

import java.util.function.BooleanSupplier;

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

    /**
     * Signs in from the home screen as a user does, against the stand-in cloud server: the
     * drawer's Log in, the login screen's settings given the server's login URL (this JVM trusts
     * the server's certificate), the e-mail, then the server's form with the password. The login
     * result goes back to home, which opens the signed-in home screen: that one is returned.
     * Fails when the sign-in does not end signed in (e.g. a wrong password).
     */
    static HomeActivity signIn(HomeActivity home, CloudServer server, String email, String password) throws Exception {
        CloudServer.installTrust();
        BooleanSupplier[] until = new BooleanSupplier[1];
        Runnable await = () -> {
            long end = System.currentTimeMillis() + 20000;
            while (!until[0].getAsBoolean()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("sign-in did not go on");
                }
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        };
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_login_logout, 0);
        Intent loginIntent = Shadows.shadowOf(home).getNextStartedActivity();
        XSLoginActivity login = Robolectric.buildActivity(XSLoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.XSLoginSettingsButton).performClick();
        XSLoginSettingsActivity settings = Robolectric.buildActivity(XSLoginSettingsActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) settings.findViewById(R.id.server_url_textview)).setText(server.loginUrl());
        settings.findViewById(R.id.save_button).performClick();
        until[0] = settings::isFinishing;
        await.run();
        ((EditText) login.findViewById(R.id.XSEmailTextInputEditText)).setText(email);
        login.findViewById(R.id.XSNextButton).performClick();
        ViewFlipper flipper = login.findViewById(R.id.XSLoginFlipper);
        until[0] = () -> flipper.getCurrentView() instanceof DetailViewController;
        await.run();
        DetailViewController form = (DetailViewController) flipper.getCurrentView();
        for (DynamicItem item : ((DynamicLayout) form.findViewById(R.id.XSDynamicParamLayout)).getRequiredItems()) {
            if ("password".equalsIgnoreCase(item.getDictionaryName())) {
                ((EditText) item.findViewById(R.id.childTextInputEditText)).setText(password);
            }
        }
        form.findViewById(R.id.XSNextButton).performClick();
        until[0] = login::isFinishing;
        await.run();
        Shadows.shadowOf(home).receiveResult(loginIntent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        home = Robolectric.buildActivity(HomeActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return home;
    }
}
