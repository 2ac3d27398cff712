package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job status and history: the status tabs and their pollers, printed job details, public
 * print jobs, the recent jobs on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneApps.class)
public class JobHistoryTest {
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
    public void aJobSubmittedToAPublicSiteShowsItsReleaseCode() throws Exception {
        HomeActivity home = submitToPublicSite("Poster.pdf");
        String code = (String) server.publicJobs(ALICE).get("Poster.pdf").get("ConfirmationCode");

        // Job status, Public: the job is listed; its details show the release code and the site.
        JobStatusActivity status = openJobStatus(home);
        status.viewPager.setCurrentItem(2);
        ListView list = status.findViewById(R.id.public_activity_list);
        CloudSession.await(() -> CloudSession.find(list, "Poster.pdf") != null);
        list.performItemClick(CloudSession.find(list, "Poster.pdf"), 0, 0);
        PublicJobDetailsActivity details = CloudSession.next(status, PublicJobDetailsActivity.class);
        CloudSession.await(() -> code.contentEquals(((TextView) details.findViewById(R.id.confirmation_code)).getText()));
        CloudSession.await(() -> "Library Print Point".contentEquals(((TextView) details.findViewById(R.id.siteName)).getText()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.pick_up_ready).getVisibility());
        // The job's cell: its expiry, a day after it was sent (whole hours left, under a day), and its state.
        assertEquals(String.format(details.getString(R.string.SDE_EXPIRES_PCTHOURS), 23), ((TextView) details.findViewById(R.id.docExpiration)).getText().toString());
        assertEquals("Ready", ((TextView) details.findViewById(R.id.docStatus)).getText().toString());
    }

    @Test
    public void statusTabsListTheJobsAndTheRecentListFollowsTheServer() throws Exception {
        HomeActivity home = submitToPublicSite("Flyer.pdf");
        JobStatusActivity status = openJobStatus(home);
        // Local: none printed here; Workplace: the receipts printed on Finance Mono; Public: the flyer.
        View local = status.getSupportFragmentManager().getFragments().get(0).getView();
        CloudSession.await(() -> CloudSession.find(local, status.getString(R.string.SDE_CURRENTLY_NO_STATUSES)) != null);
        status.viewPager.setCurrentItem(1);
        View workplace = status.getSupportFragmentManager().getFragments().get(1).getView();
        CloudSession.await(() -> CloudSession.find(workplace, "Receipts.pdf") != null);
        status.viewPager.setCurrentItem(2);
        View publicJobs = status.getSupportFragmentManager().getFragments().get(2).getView();
        CloudSession.await(() -> CloudSession.find(publicJobs, "Flyer.pdf") != null);

        // On the home screen's status page the flyer waits for pick-up; released at the site, the
        // public poller brings the new state.
        RecyclerView recent = recentJobs(home);
        CloudSession.await(() -> CloudSession.find(recent, "Ready") != null);
        server.setPublicJobStatus((String) server.publicJobs(ALICE).get("Flyer.pdf").get("Id"), "Printed");
        CloudSession.await(() -> "Printed".equals(stateOf(recent, "Flyer.pdf")));

        // Printed on a workplace printer, a job comes into the list from the server's history:
        // printed, with the completed icon. (Tapping the print screen's printer opens the picker
        // only on a phone with a camera.)
        CloudSession.giveCamera();
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Expense-Claim.pdf", 1));
        CloudSession.click(print, R.id.device_information);
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        CloudSession.click(picker.getSupportFragmentManager().getFragments().get(0).getView(), "Lobby Colour MFP");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        RecyclerView jobs = recentJobs(CloudSession.next(print, HomeActivity.class));
        CloudSession.await(() -> "Printed".equals(stateOf(jobs, "Expense-Claim.pdf")));
        ImageView icon = jobs.findContainingItemView(CloudSession.find(jobs, "Expense-Claim.pdf")).findViewById(R.id.job_status_indicator);
        assertEquals(R.drawable.xglyph_checkmark_circle_break, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeShowsTheRecentJobAndDeletesIt() throws Exception {
        HomeActivity home = submitToPublicSite("Menu.pdf");
        RecyclerView recent = recentJobs(home);
        CloudSession.await(() -> CloudSession.find(recent, "Menu.pdf") != null);

        // Delete, the row's action (offered to accessibility services).
        View row = recent.getChildAt(0);
        View button = row.findViewById(R.id.delete_menu);
        AccessibilityNodeInfo node = button.createAccessibilityNodeInfo();
        int action = 0;
        for (AccessibilityNodeInfo.AccessibilityAction a : node.getActionList()) {
            if (home.getString(R.string.SDE_DELETE_SELECTED_RECENT).contentEquals(String.valueOf(a.getLabel()))) {
                action = a.getId();
            }
        }
        button.performAccessibilityAction(action, null);
        CloudSession.await(() -> CloudSession.find(recent, "Menu.pdf") == null);
    }

    @Test
    public void aPrintedJobsDetailsShowTheDeviceThatPrintedIt() throws Exception {
        JobStatusActivity status = openJobStatus(CloudSession.signIn(AppHost.startPastEula(), server));
        status.viewPager.setCurrentItem(1);
        View workplace = status.getSupportFragmentManager().getFragments().get(1).getView();
        CloudSession.click(workplace, "Receipts.pdf");
        PrintedJobDetailsActivity details = CloudSession.next(status, PrintedJobDetailsActivity.class);
        CloudSession.await(() -> CloudSession.find(details.getWindow().getDecorView(), "Finance Mono") != null);
        assertNotNull(CloudSession.find(details.getWindow().getDecorView(), "1 Main Street"));
    }

    /** The home screen's job pager, on its status page. */
    private static RecyclerView recentJobs(HomeActivity home) throws InterruptedException {
        ViewPager2 pager = home.findViewById(R.id.job_pager);
        pager.setCurrentItem(1, false);
        CloudSession.await(() -> home.getSupportFragmentManager().findFragmentByTag("f1") != null
                && home.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
        return (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("f1").getView();
    }

    /** The state the recent jobs list shows beside the job, or null while it is not listed. */
    private static String stateOf(RecyclerView recent, String job) {
        TextView name = CloudSession.find(recent, job);
        return name == null ? null : ((TextView) recent.findContainingItemView(name).findViewById(R.id.job_status)).getText().toString();
    }

    private static JobStatusActivity openJobStatus(HomeActivity home) throws InterruptedException {
        CloudSession.click(home, R.id.home_nav_job_status);
        return CloudSession.next(home, JobStatusActivity.class);
    }

    /**
     * Signs in, shares the document, picks the public site nearby in the printer picker and
     * prints: the job waits there with a release code. Returns the home screen the app goes back to.
     */
    private HomeActivity submitToPublicSite(String document) throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf(document, 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(3);
        CloudSession.click(picker, "Library Print Point");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        CloudSession.await(() -> server.publicJobs(ALICE).containsKey(document));
        // The snackbar gone, the app returns to the home screen.
        return CloudSession.next(print, HomeActivity.class);
    }
}
