package com.cymelia.mobileprint;

import static com.cymelia.mobileprint.Screens.addByAddress;
import static com.cymelia.mobileprint.Screens.choose;
import static com.cymelia.mobileprint.Screens.addressDialog;
import static com.cymelia.mobileprint.Screens.assertAddressError;
import static com.cymelia.mobileprint.Screens.shows;
import static com.cymelia.mobileprint.Screens.typeAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.cymelia.mobileprint.copy.CopyDetailActivity;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;
import com.cymelia.standin.device.DeviceServer;

import controls.CopyDeviceSelector;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Copying on a multifunction printer: scanned on the device, printed back to it over IPP. */
@RunWith(RobolectricTestRunner.class)
public class CopyTest {

    @BeforeClass
    public static void services() {
        // This is bound once for the whole class, before any device is started.
        DeviceHost.bindRealServices();
    }

    @Before
    public void log() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @Test
    public void aCopyIsScannedAndPrintedBackToTheDevice() throws Exception {
        DeviceServer device = DeviceHost.start();
        // With SOAP off the copy must still scan; the third test shows that once eSCL is also off,
        // scanning is reported as unsupported.
        device.setSoapEnabled(false);
        // The baseline lets later checks expect exactly one or two more printed jobs, whatever the
        // printer host already counted.
        int printed = DeviceHost.printedJobs();
        HomeActivity home = AppHost.startPastEula();
        ActivityController<CopyDetailActivity> screen = openCopy(home);
        CopyDetailActivity copy = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        awaitDevice(copy);
        // One step up from the default count; the printed job must then carry copies 2.
        copy.findViewById(R.id.number_copies_incr).performClick();
        choose(screen, R.id.output_type_cell, copy.getString(R.string.SDE_COLOR));
        choose(screen, R.id.two_sided_cell, copy.getString(R.string.SDE_12_SIDED));
        // Letter is checked in the job as 21590 by 27940, IPP's hundredths of a millimetre for 8.5
        // by 11 inches.
        choose(screen, R.id.output_media_size_selector, "Letter");
        // The chosen settings are kept so the second copy screen can be compared against them cell
        // by cell.
        List<String> chosen = cells(copy);
        copyAndAssertPrinted(device, copy, printed + 1);

        // A second copy screen shows the last job's settings in their own cells and copies with them.
        CopyDetailActivity again = openCopy(home).get();
        awaitDevice(again);
        assertEquals(chosen, cells(again));
        copyAndAssertPrinted(device, again, printed + 2);
    }

    private static void copyAndAssertPrinted(DeviceServer device, CopyDetailActivity copy, int jobs) throws Exception {
        copy.findViewById(R.id.start_copy_button).performClick();
        DeviceHost.waitFor("the result", () -> shows(copy, copy.getString(R.string.YOUR_JOB_HAS_BEEN_SUBMITTED)));
        // The target count is an absolute number (baseline plus one or two), so a stray extra job
        // makes this wait time out.
        DeviceHost.waitFor("the copy printed", () -> printed(jobs));

        // Platen is expected as the scan source, since no other source is chosen.
        assertEquals("Platen", ScanTest.last(device).getSource());
        String job = DeviceHost.lastPrintedJob();
        assertTrue(job, job.contains("copies (integer) = 2"));
        assertTrue(job, job.contains("sides (keyword) = two-sided-long-edge"));
        assertTrue(job, job.contains("print-color-mode (keyword) = color"));
        assertTrue(job, job.contains("media-size={x-dimension=21590 y-dimension=27940}"));
    }

    /** What the copy cells show: source, two-sided, original type and size, output type, orientation, copies, media. */
    private static List<String> cells(CopyDetailActivity copy) {
        CopySelectionDetails d = ((CopyDeviceSelector) copy.findViewById(R.id.copy_settings)).getCopySelectionDetails();
        return Arrays.asList(d.getInputSource(), d.getTwoSided(), d.getOriginalType(), d.getOriginalSize(),
                d.getOutputType(), d.getOrientation(), d.getCopyCount(), d.getOutputMedia());
    }

    @Test
    public void aCopyIsCancelledDuringTheScan() throws Exception {
        DeviceServer device = DeviceHost.start();
        device.setSoapEnabled(false);
        // A 10-second scan leaves time to press Cancel while the device is still scanning.
        device.setScanMillis(10000);
        int printed = DeviceHost.printedJobs();
        ActivityController<CopyDetailActivity> screen = openCopy(AppHost.startPastEula());
        CopyDetailActivity copy = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        awaitDevice(copy);
        int scans = device.getJobs().size();
        copy.findViewById(R.id.start_copy_button).performClick();
        // The progress dialog is taken right after Copy is pressed, before it can be replaced.
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        DeviceHost.waitFor("the scan on the device", () -> device.getJobs().size() > scans);
        // The negative button of the progress dialog cancels the copy.
        progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DeviceHost.waitFor("the scan cancelled", () -> ScanTest.last(device).getState().equals("Canceled"));
        DeviceHost.waitFor("the copy screen back", () -> !progress.isShowing());
        // A pause and a full looper run give any late print job the chance to show up before the
        // count is checked as unchanged.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(printed, DeviceHost.printedJobs());
    }

    @Test
    public void aDeviceWithoutScanningOrWithoutAPrinterShowsTheCodesError() throws Exception {
        DeviceServer device = DeviceHost.start();
        device.setEsclEnabled(false);
        device.setSoapEnabled(false);
        ActivityController<CopyDetailActivity> screen = openCopy(AppHost.startPastEula());
        ScanDeviceDiscoveryActivity picker = typeAddress(screen, DeviceHost.ADDRESS);
        assertAddressError(picker, picker.getString(R.string.SDE_SCANNING_NOT_SUPPORTED));

        // With the printer stopped, trying the same address again through the dialog's positive
        // button must fail to connect.
        DeviceHost.stopPrinter();
        addressDialog(picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertAddressError(picker, picker.getString(R.string.SDE_UNABLE_CONNECT_DEVICE2));
        // The picker stays open on an error, so the user can type the address again.
        assertTrue(!picker.isFinishing());
    }

    /** The printer took this many jobs and is done with the last (it takes one job at a time). */
    private static boolean printed(int jobs) {
        try {
            return DeviceHost.printedJobs() == jobs && DeviceHost.lastPrintedJob().contains("job-state (enum) = completed");
        } catch (Exception e) {
            // Checked exceptions from DeviceHost are rethrown unchecked so this method can run
            // inside a waitFor condition.
            throw new AssertionError(e);
        }
    }

    /** The picked device's printer answers: the copy options and Copy are on. */
    private static void awaitDevice(CopyDetailActivity copy) throws InterruptedException {
        DeviceHost.waitFor("the printer's attributes and the scanner's capabilities", () -> copy.findViewById(R.id.start_copy_button).isEnabled()
                && copy.findViewById(R.id.output_media_size_selector).isEnabled() && scanCapabilities(copy) != null);
    }

    /** The copy screen's scan capabilities, once the scanner's answer is read (Copy needs them). */
    private static Object scanCapabilities(CopyDetailActivity copy) {
        try {
            // scanCapabilities is a private field of the copy fragment, read here by reflection.
            // It stays null until the scanner answers.
            java.lang.reflect.Field field = CopyFragment.class.getDeclaredField("scanCapabilities");
            field.setAccessible(true);
            // The copy fragment is looked up by its tag, "_copy".
            return field.get(copy.getSupportFragmentManager().findFragmentByTag("_copy"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ActivityController<CopyDetailActivity> openCopy(HomeActivity home) {
        home.findViewById(R.id.btn_home_copy).performClick();
        Intent copy = shadowOf(home).getNextStartedActivity();
        // The test fails at once if the Copy button starts any other screen.
        assertEquals(CopyDetailActivity.class.getName(), copy.getComponent().getClassName());
        ActivityController<CopyDetailActivity> screen = Robolectric.buildActivity(CopyDetailActivity.class, copy).setup();
        // The looper is run so the new screen's start-up work is done before the caller uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
