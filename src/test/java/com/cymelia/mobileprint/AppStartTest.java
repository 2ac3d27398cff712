package com.cymelia.mobileprint;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
