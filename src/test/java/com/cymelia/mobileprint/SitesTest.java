package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.CheckBox;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Print sites and the printer picker (issue 10): the site map, site details, a site's printers,
 * the picker's tabs, a site's terms of use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApps.class)
public class SitesTest {
    private static final String ALICE = "alice@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudSession.startServer();
        CloudSession.placePhoneAt(43.157, -77.609);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSiteWithTermsAsksForThemBeforeTheFirstJobOnly() throws Exception {
        // The licence was accepted on an earlier start of the app.
        AppHost.startPastEula();
        HomeActivity.IS_EULA_LOADED = false;
        CloudSession.signIn(AppHost.launch().get(), server);

        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Invoice.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(3);
        CloudSession.click(picker, "Corner Copy Shop");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        EulaActivity terms = CloudSession.next(print, EulaActivity.class);
        ((CheckBox) terms.findViewById(R.id.privacy_checkbox)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.eula_checkbox)).setChecked(true);
        terms.findViewById(R.id.continue_btn).performClick();
        CloudSession.returnResult(print, terms);
        CloudSession.await(() -> server.publicJobs(ALICE).containsKey("Invoice.pdf"));

        // The next job at the site goes straight there.
        print = CloudSession.openPrintScreen(CloudSession.pdf("Receipt.pdf", 1));
        shadowOf(print).clearNextStartedActivities();
        CloudSession.click(print, R.id.btnPrintJob);
        CloudSession.await(() -> server.publicJobs(ALICE).containsKey("Receipt.pdf"));
        for (Intent started = shadowOf(print).getNextStartedActivity(); started != null; started = shadowOf(print).getNextStartedActivity()) {
            assertNotEquals(EulaActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
