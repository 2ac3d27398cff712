package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.cymelia.XrxSecurity.XsSupportActivity;
import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Settings, support, logs, print preferences and push notifications (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        new AppStartTest().resetAppConfig();
        server = new CloudServer(0);
        CloudServer.installTrust();
        // The login server is the stand-in, as an administrator's managed configuration names it.
        Bundle policy = new Bundle();
        policy.putString("server_url", server.loginUrl());
        AppStartTest.setPolicy(policy);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theSupportScreenShowsTheServersContactsAndHandsOnMailAndCall() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        settings.findViewById(R.id.go_to_support).performClick();
        XsSupportActivity support = open(settings, XsSupportActivity.class);
        until(() -> support.findViewById(R.id.phone_support_layout).isShown());
        assertEquals("Mon-Fri 8:00-18:00", text(support, R.id.company_name));
        assertEquals(server.baseUrl() + "/help/faq", text(support, R.id.faq));
        assertEquals("support@print.example.com", text(support, R.id.support_email));
        assertEquals(support.getString(R.string.contact_url_default), text(support, R.id.contact_us));

        // Feedback: an e-mail to the server's feedback address, through the chooser.
        support.findViewById(R.id.feedback_layout).performClick();
        Intent mail = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@print.example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Call: the permission first, then the dialler with the server's number.
        support.findViewById(R.id.phone_support_layout).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(support).getNextStartedActivity().getAction());
        shadowOf(support.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        support.findViewById(R.id.phone_support_layout).performClick();
        Intent call = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+1 555 0199", call.getData().toString());
    }

    @Test
    public void withoutTheServerTheSupportScreenOffersTheDefaultContact() throws Exception {
        SettingsActivity settings = openSettings(AppHost.startPastEula());
        server.stop();
        settings.findViewById(R.id.go_to_support).performClick();
        XsSupportActivity support = open(settings, XsSupportActivity.class);
        until(() -> support.findViewById(R.id.contact_us_layout).isShown());
        assertFalse(support.findViewById(R.id.phone_support_layout).isShown());
        assertEquals(support.getString(R.string.contact_url_default), text(support, R.id.contact_us));
    }

    static SettingsActivity openSettings(HomeActivity home) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        return open(home, SettingsActivity.class);
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (the app's tasks answer there), at most 10 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
