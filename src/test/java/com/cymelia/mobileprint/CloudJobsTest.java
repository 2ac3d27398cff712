package com.cymelia.mobileprint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudSession.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void probe() throws Exception {
        HomeActivity home = CloudSession.signIn(AppHost.startPastEula(), server);
        CloudSession.connectUploadService();
        assertTrue(home.isLoggedIn());
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Report.pdf", 2));
        CloudSession.idle();
        Intent next = shadowOf(print).getNextStartedActivity();
        System.out.println("NEXT " + next);
    }
}
