package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job status and history (issue 9): the status tabs and their pollers, printed job details, public
 * print jobs, the recent jobs on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApps.class)
public class JobHistoryTest {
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
    public void aJobSubmittedToAPublicSiteShowsItsReleaseCode() throws Exception {
        HomeActivity home = CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Poster.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(3);
        CloudSession.click(picker, "Library Print Point");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        assertEquals(print.getString(R.string.SDE_JOB_SUBMITTED_CAN), CloudSession.snackbar(print));
        CloudSession.await(() -> server.publicJobs("alice@example.com").containsKey("Poster.pdf"));
        String code = (String) server.publicJobs("alice@example.com").get("Poster.pdf").get("ConfirmationCode");
        // The snackbar gone, the app returns to the home screen.
        home = CloudSession.next(print, HomeActivity.class);

        // Job status, Public: the job is listed; its details show the release code and the site.
        CloudSession.click(home, R.id.home_nav_job_status);
        JobStatusActivity status = CloudSession.next(home, JobStatusActivity.class);
        status.viewPager.setCurrentItem(2);
        ListView list = status.findViewById(R.id.public_activity_list);
        CloudSession.await(() -> CloudSession.find(list, "Poster.pdf") != null);
        list.performItemClick(CloudSession.find(list, "Poster.pdf"), 0, 0);
        PublicJobDetailsActivity details = CloudSession.next(status, PublicJobDetailsActivity.class);
        CloudSession.await(() -> code.contentEquals(((TextView) details.findViewById(R.id.confirmation_code)).getText()));
        CloudSession.await(() -> "Library Print Point".contentEquals(((TextView) details.findViewById(R.id.siteName)).getText()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.pick_up_ready).getVisibility());
    }
}
