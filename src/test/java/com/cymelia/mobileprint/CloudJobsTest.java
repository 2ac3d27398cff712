package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Cloud jobs (issue 8): upload, print on a cloud printer, documents, preview, conversion.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudSession.startServer();
        CloudSession.placePhoneAt(43.157, -77.609);
        // The user allows notifications when the app asks at its start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void printsADocumentOnACloudPrinter() throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        CloudSession.connectUploadService();
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Report.pdf", 2));

        // No default printer yet: the picker opens; the Workplace tab lists the printers near by.
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(2);
        CloudSession.click(picker, "Lobby Colour MFP");
        CloudSession.returnResult(print, picker);

        CloudSession.click(print, R.id.btnPrintJob);
        // Uploaded, then submitted: the server prints it on the printer picked.
        CloudSession.await(() -> !server.history("alice@example.com").isEmpty());
        Map<String, Object> printed = server.history("alice@example.com").get(0);
        assertEquals("Lobby Colour MFP", printed.get("DeviceName"));
        assertEquals("Report.pdf", printed.get("Name"));
        assertEquals("Printed", printed.get("StatusValue"));
        // The upload notification ends with the result.
        String submitted = print.getString(R.string.SDE_SUBMITTED3);
        CloudSession.await(() -> CloudSession.notification().contains(submitted));
    }
}
