/*
 * Drives the app's scan screens under Robolectric against the DeviceServer returned by
 * DeviceHost.start(). Each test opens the scan screen from the home screen through openScan, picks
 * the device by address, sets options through the Screens helpers and starts a scan, then checks
 * the jobs the server recorded and what the screens show. Moving between screens is done by hand:
 * next pauses and stops the current controller and builds the started intent into a new activity,
 * and back delivers the finished screen's result before the caller resumes. Process-wide state is
 * reset around each test: FileProvider's static cache before it, the default time zone after it.
 */
package com.cymelia.mobileprint;

import static com.cymelia.mobileprint.Screens.addByAddress;
import static com.cymelia.mobileprint.Screens.back;
import static com.cymelia.mobileprint.Screens.choose;
import static com.cymelia.mobileprint.Screens.message;
import static com.cymelia.mobileprint.Screens.next;
import static com.cymelia.mobileprint.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.scanner.ScanDetailActivity;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;
import com.cymelia.mobileprint.scanner.ScanResultActivity;
import com.cymelia.standin.device.DeviceServer;

import controls.ScanDeviceSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.Closeable;
import java.util.Map;
import java.util.TimeZone;

/** Scanning on a multifunction printer, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void services() {
        // Runs once, before any test in the class.
        DeviceHost.bindRealServices();
    }

    @Before
    public void freshProcess() {
        // Sends the app's log lines to standard output so they appear in the test output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // One app process has one data folder: FileProvider keeps its roots for the process.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void systemTimeZone() {
        // Passing null makes the JVM take the system time zone again on its next lookup. Without
        // this, the Tokyo zone set in scanOverTheDevicesWebServices would stay the static default
        // for every later test.
        TimeZone.setDefault(null);
    }

    @Test
    public void theScannersFoundOnTheNetworkAreListedToPickFrom() throws Exception {
        // The scanner is found by discovery, not typed in, so the address the device is reachable
        // at is kept to compare with what the scan screen shows at the end.
        DeviceHost.start();
        String found = DeviceHost.networkAddress();
        DeviceHost.onTheNetwork();
        // The Closeable is closed by try-with-resources even when an assertion fails.
        try (Closeable device = DeviceHost.reachableAt(found, 80)) {
            ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
            screen.get().findViewById(R.id.default_device_layout).performClick();
            ScanDeviceDiscoveryActivity picker = next(screen, ScanDeviceDiscoveryActivity.class);
            RecyclerView list = picker.findViewById(R.id.local_device_recycler_view);
            // Discovery fills the adapter in the background, so the count is polled until it is at
            // least one.
            DeviceHost.waitFor("a scanner found", () -> list.getAdapter().getItemCount() > 0);
            assertEquals(View.GONE, picker.findViewById(R.id.information_view).getVisibility());
            // The list is measured and laid out at exactly 480 by 800 so it creates and positions
            // child rows. Without this, getChildAt(0) has no row with real bounds, and tap, which
            // aims at the row's centre from its left, top, width and height, would miss.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // A touch down and up at the row's centre goes through RecyclerView's own touch
            // handling rather than performClick on the row.
            tap(list, list.getChildAt(0));
            assertTrue(picker.isFinishing());
            // The picker has finished, so its result goes back to the scan screen and the screen
            // resumes with the chosen device.
            back(screen, picker);
            assertEquals(found, ((TextView) screen.get().findViewById(R.id.mdf_description2_tv)).getText().toString());
        }
    }

    @Test
    public void scanOverEscl() throws Exception {
        DeviceServer device = DeviceHost.start();
        // SOAP is switched off so the app talks eSCL to the device.
        device.setSoapEnabled(false);
        HomeActivity home = AppHost.startPastEula();
        ActivityController<ScanDetailActivity> screen = openScan(home);
        ScanDetailActivity scan = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        // The options below can be chosen only once the device's capabilities have replaced the
        // Auto media size.
        awaitCapabilities(scan);
        // Each choose opens MediaSelectionActivity, clicks the row with this entry's text and
        // returns to the scan screen.
        choose(screen, R.id.input_source, scan.getString(R.string.SDE_FEEDER));
        choose(screen, R.id.resolution_cell, scan.getString(R.string.SDE_SIZE_300));
        choose(screen, R.id.default_media_cell, scan.getString(R.string.SDE_LEGAL_85_X));
        ((CompoundButton) scan.findViewById(R.id.scan_color_switch)).setChecked(false);
        ((CompoundButton) scan.findViewById(R.id.two_sided_switch)).setChecked(true);
        ((EditText) scan.findViewById(R.id.scan_document_name)).setText("letter");
        scan.findViewById(R.id.start_scan_button).performClick();
        ScanResultActivity result = next(screen, ScanResultActivity.class);
        DeviceHost.waitFor("the scan", () -> result.findViewById(R.id.scan_preview).getVisibility() == View.VISIBLE);
        DeviceServer.Job job = last(device);
        assertEquals("Feeder", job.getSource());
        assertEquals(300, job.getResolution());
        assertTrue(job.isGray() && job.isDuplex() && job.isPdf());
        // Legal is 8.5 by 14 inches; in three-hundredths of an inch that is 8.5 × 300 = 2550 wide
        // and 14 × 300 = 4200 high, so both must appear in the request sent.
        assertTrue(job.getRequest(), job.getRequest().contains("<pwg:Height>4200</pwg:Height>") && job.getRequest().contains("<pwg:Width>2550</pwg:Width>"));

        // Accept hands the PDF on through the FileProvider; the app picked gets it readable.
        result.findViewById(R.id.scan_accept_btn).performClick();
        // getNextStartedActivity takes the chooser intent off the queue; the send intent it offers
        // is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cymelia.mobileprint.fileprovider", pdf.getAuthority());
        // The provider is created here so the content resolver can answer a query on the URI;
        // freshProcess has already emptied FileProvider's cache of roots.
        Robolectric.buildContentProvider(FileProvider.class).create();
        try (Cursor file = result.getContentResolver().query(pdf, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            // The display name is the document name typed earlier, "letter", with ".pdf" added.
            assertEquals("letter.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // Firing the chooser's result IntentSender with EXTRA_CHOSEN_COMPONENT acts as the user
        // picking an app in the chooser.
        chosen.sendIntent(result, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("org.example.files", "Save")), null, null);
        // The app's reaction to the choice is posted to the main looper, so it is run before the
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        back(screen, result);
        // Once the result screen has finished and its result is delivered, the scan screen
        // finishes as well.
        assertTrue(scan.isFinishing());

        // The next scan screen comes back with this scan's colour and 2-sided choices, and sends them.
        ActivityController<ScanDetailActivity> again = openScan(home);
        // A new scan screen from the same home screen must wait for capabilities again before its
        // switches and scan can be used.
        awaitCapabilities(again.get());
        assertTrue(!((CompoundButton) again.get().findViewById(R.id.scan_color_switch)).isChecked()
                && ((CompoundButton) again.get().findViewById(R.id.two_sided_switch)).isChecked());
        ScanResultActivity second = startScan(again, "again");
        DeviceHost.waitFor("the second scan", () -> second.findViewById(R.id.scan_preview).getVisibility() == View.VISIBLE);
        // last(device) now returns the second job, so the grey and two-sided choices carried over
        // to the new screen reached the device.
        assertTrue(last(device).isGray() && last(device).isDuplex());
    }

    @Test
    public void scanOverTheDevicesWebServices() throws Exception {
        // A phone far from UTC: the device checks the UTC security timestamp of each request.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The zone is set before the device and app start, so every request carries a timestamp
        // made in Tokyo time.
        DeviceServer device = DeviceHost.start();
        ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
        ScanDetailActivity scan = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        // The device answers its web services: no source to choose there, orientation instead.
        assertEquals(View.GONE, scan.findViewById(R.id.input_source).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.landscape_switch).getVisibility());

        // Without SOAP disabled the device answers over its web services, and 400 dpi is picked
        // from that list.
        choose(screen, R.id.resolution_cell, scan.getString(R.string.SDE_SIZE_400));
        ((CompoundButton) scan.findViewById(R.id.two_sided_switch)).setChecked(true);
        ((EditText) scan.findViewById(R.id.scan_document_name)).setText("minutes");
        scan.findViewById(R.id.start_scan_button).performClick();
        ScanResultActivity result = next(screen, ScanResultActivity.class);
        // Both the accept button and the preview must be visible before the job is read.
        DeviceHost.waitFor("the scan", () -> result.findViewById(R.id.scan_accept_btn).getVisibility() == View.VISIBLE
                && result.findViewById(R.id.scan_preview).getVisibility() == View.VISIBLE);
        DeviceServer.Job job = last(device);
        assertEquals("EIP", job.getProtocol());
        assertEquals(400, job.getResolution());
        // The colour switch was left untouched, so the job is colour: isGray is false.
        assertTrue(!job.isGray() && job.isDuplex() && job.isPdf());
    }

    @Test
    public void aScanInProgressIsCancelledOnTheDevice() throws Exception {
        DeviceServer device = DeviceHost.start();
        device.setSoapEnabled(false);
        // The device's scan is slowed so the job is still Processing when the cancel is tapped.
        device.setScanMillis(4000);
        ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
        addByAddress(screen, DeviceHost.ADDRESS);
        ScanResultActivity result = startScan(screen, "cancelled");
        int before = device.getJobs().size();
        // The job's location must have reached the screen, or the cancel stays on the phone.
        DeviceHost.waitFor("the job on the device", () -> device.getJobs().size() > 0 && last(device).getState().equals("Processing")
                && result.findViewById(R.id.scan_progress_view).isShown() && ReflectionHelpers.getField(result, "jobId") != null);
        // All four conditions above hold by now, so the cancel goes to the device.
        result.findViewById(R.id.scan_job_cancel).performClick();
        DeviceHost.waitFor("the job cancelled", () -> last(device).getState().equals("Canceled"));
        DeviceHost.waitFor("the scan screen closed", result::isFinishing);
        // A cancelled scan closes its screen with RESULT_CANCELED as its result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
    }

    @Test
    public void aDeviceThatRefusesOrHasAnEmptyFeederShowsTheCodesError() throws Exception {
        DeviceServer device = DeviceHost.start();
        device.setSoapEnabled(false);
        ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
        ScanDetailActivity scan = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        choose(screen, R.id.input_source, scan.getString(R.string.SDE_FEEDER));
        // The feeder is emptied only after it was chosen, so the screen offered it and the scan is
        // sent with the feeder as its source.
        device.setAdfLoaded(false);
        ScanResultActivity result = startScan(screen, "empty");
        // message() gives the text of the newest dialog still showing one, and null until the
        // error dialog appears.
        DeviceHost.waitFor("the error", () -> message() != null);
        assertEquals(scan.getString(R.string.SDE_PAPER_NOT_LOADED), message());

        // OK: no scan to go back to, so the scan screen closes.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the dismissal's handling finish the result screen before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        back(screen, result);

        // A scanner that refuses the job (503) is busy.
        device.setAdfLoaded(true);
        device.setRefuse("OperationNotAllowedForRemoteClients");
        // Clearing the recorded dialogs keeps message() from returning the previous error's text
        // at once.
        ShadowDialog.reset();
        result = startScan(screen, "busy");
        DeviceHost.waitFor("the error", () -> message() != null);
        assertEquals(scan.getString(R.string.SDE_SCANNER_BUSY), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(screen, result);

        // Over the web services: a device that takes no remote scans says so.
        device.setSoapEnabled(true);
        // With SOAP back on, the device is added again so the app picks its web services for the
        // next scan.
        addByAddress(screen, DeviceHost.ADDRESS);
        ShadowDialog.reset();
        startScan(screen, "refused");
        DeviceHost.waitFor("the error", () -> message() != null);
        assertEquals(scan.getString(R.string.SDE_REMOTE_SCAN_EITHER), message());
    }

    @Test
    public void anotherAppAskingForAScanGetsTheFileBack() throws Exception {
        DeviceHost.start().setSoapEnabled(false);
        AppHost.startPastEula();
        // Another app opens the scan screen for a result, without the home screen's extra.
        ComponentName scanScreen = new ComponentName(RuntimeEnvironment.getApplication(), ScanDetailActivity.class);
        // The scan screen must be exported for another app to be able to start it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(scanScreen, 0).exported);
        // Built straight from an intent naming the component, with no extra from the home screen,
        // as another app would start it.
        ActivityController<ScanDetailActivity> screen = Robolectric.buildActivity(ScanDetailActivity.class, new Intent().setComponent(scanScreen)).setup();
        addByAddress(screen, DeviceHost.ADDRESS);
        ScanResultActivity result = startScan(screen, "receipt");
        DeviceHost.waitFor("the scan", () -> result.findViewById(R.id.scan_preview).getVisibility() == View.VISIBLE);
        // Opened for a result, the accept button reads as attach and returns the file instead of
        // offering to share it.
        assertEquals(result.getString(R.string.SDE_ATTACH), ((TextView) result.findViewById(R.id.scan_accept_btn)).getText().toString());
        result.findViewById(R.id.scan_accept_btn).performClick();
        back(screen, result);
        ScanDetailActivity scan = screen.get();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent file = shadowOf(scan).getResultIntent();
        assertEquals("com.cymelia.mobileprint.fileprovider", file.getData().getAuthority());
        assertTrue(file.getData().getPath().endsWith("/receipt.pdf"));
        // The read grant on the result intent lets the calling app open the content URI.
        assertTrue((file.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theScanHelpPageOpensFromTheScanScreen() throws Exception {
        ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
        shadowOf(screen.get()).clickMenuItem(R.id.scan_help);
        ScanHelpActivity help = next(screen, ScanHelpActivity.class);
        assertEquals(help.getString(R.string.SDE_WORKPLACE_SCANNING), help.getTitle().toString());
        assertTrue(((TextView) help.findViewById(R.id.content_tv)).getText().toString().contains(help.getString(R.string.SDE_MAKE_SURE_IPP)));
    }

    /** An eSCL scanner's capabilities come in: the first media size it offers is chosen. */
    private static void awaitCapabilities(ScanDetailActivity scan) throws InterruptedException {
        // The device's settings control; its default media name stays Auto until the capabilities
        // arrive.
        ScanDeviceSelector options = scan.findViewById(R.id.scan_settings);
        DeviceHost.waitFor("the capabilities", () -> !options.getDefaultMedia().getName().equals(scan.getString(R.string.SDE_AUTO)));
    }

    /** Names the document and starts the scan: the scan's screen opens. */
    private static ScanResultActivity startScan(ActivityController<ScanDetailActivity> screen, String name) throws InterruptedException {
        // The source row shows only for eSCL devices, so the wait for capabilities runs only then;
        // the web services screen hides it.
        if (screen.get().findViewById(R.id.input_source).getVisibility() == View.VISIBLE) {
            awaitCapabilities(screen.get());
        }
        ((EditText) screen.get().findViewById(R.id.scan_document_name)).setText(name);
        screen.get().findViewById(R.id.start_scan_button).performClick();
        return next(screen, ScanResultActivity.class);
    }

    private static ActivityController<ScanDetailActivity> openScan(HomeActivity home) {
        home.findViewById(R.id.btn_home_scan).performClick();
        // The home button's click only queues the intent; it is taken from the queue here and
        // checked to name the scan screen.
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanDetailActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<ScanDetailActivity> screen = Robolectric.buildActivity(ScanDetailActivity.class, scan).setup();
        // Work the screen posts during setup is run before any test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static DeviceServer.Job last(DeviceServer device) {
        // Needs at least one recorded job, since an empty list makes get(-1) throw; the tests wait
        // for a job before calling it.
        return device.getJobs().get(device.getJobs().size() - 1);
    }


}
