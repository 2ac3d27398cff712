package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app as Android starts it (issue 3): the manifest's providers, then the Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theCrashHandlerIsInPlaceAndHandsTheCrashOn() throws Exception {
        AppHost.start();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);

        // A crash is reported, then handed to the handler that was in place before.
        AtomicReference<Throwable> before = new AtomicReference<>();
        RuntimeException crash = new RuntimeException("boom");
        new CrashHandler((thread, throwable) -> before.set(throwable)).uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, before.get());
    }

    @Test
    public void theFirstRunAsksForTheLicenceAgreementOnce() throws Exception {
        HomeActivity.IS_EULA_LOADED = false;
        HomeActivity home = AppHost.launch().get();
        Intent eula = shadowOf(home).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());

        // Continue stays off until both boxes are ticked.
        EulaActivity agreement = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        ((CheckBox) agreement.findViewById(R.id.privacy_checkbox)).setChecked(true);
        assertFalse(agreement.findViewById(R.id.continue_btn).isEnabled());
        ((CheckBox) agreement.findViewById(R.id.eula_checkbox)).setChecked(true);
        assertTrue(agreement.findViewById(R.id.continue_btn).isEnabled());

        // Agreed: the home screen restarts, and the next start goes straight to home.
        HomeActivity.IS_EULA_LOADED = false;
        HomeActivity restarted = AppHost.startPastEula();
        assertTrue(AppUtils2.isEulaAccepted());
        assertFalse(restarted.isFinishing());
        Intent next = shadowOf(AppHost.launch().get()).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
    }
}
