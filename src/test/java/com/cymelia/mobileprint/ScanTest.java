package com.cymelia.mobileprint;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.scanner.ScanDetailActivity;
import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;
import com.cymelia.mobileprint.scanner.ScanResultActivity;
import com.cymelia.standin.device.DeviceServer;

import controls.MediaSelectionActivity;
import controls.ScanDeviceSelector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Scanning on a multifunction printer (issue 11), from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void services() {
        DeviceHost.bindRealServices();
    }

    @Test
    public void scanOverEscl() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        DeviceServer device = DeviceHost.start();
        device.setSoapEnabled(false);
        ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
        ScanDetailActivity scan = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        ScanDeviceSelector options = scan.findViewById(R.id.scan_settings);
        DeviceHost.waitFor("the capabilities", () -> !options.getDefaultMedia().getName().equals(scan.getString(R.string.SDE_AUTO)));

        choose(screen, R.id.input_source, scan.getString(R.string.SDE_FEEDER));
        choose(screen, R.id.resolution_cell, scan.getString(R.string.SDE_SIZE_300));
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

        // Accept hands the PDF on through the FileProvider; the app picked gets it readable.
        result.findViewById(R.id.scan_accept_btn).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.cymelia.mobileprint.fileprovider", pdf.getAuthority());
        Robolectric.buildContentProvider(FileProvider.class).create();
        try (Cursor file = result.getContentResolver().query(pdf, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("letter.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertTrue(file.getLong(file.getColumnIndex(OpenableColumns.SIZE)) > 0);
        }
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        chosen.sendIntent(result, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("org.example.files", "Save")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result.isFinishing());
        back(screen, result);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void scanOverTheDevicesWebServices() throws Exception {
        DeviceServer device = DeviceHost.start();
        ActivityController<ScanDetailActivity> screen = openScan(AppHost.startPastEula());
        ScanDetailActivity scan = screen.get();
        addByAddress(screen, DeviceHost.ADDRESS);
        // The device answers its web services: no source to choose there, orientation instead.
        assertEquals(View.GONE, scan.findViewById(R.id.input_source).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.landscape_switch).getVisibility());

        choose(screen, R.id.resolution_cell, scan.getString(R.string.SDE_SIZE_400));
        ((CompoundButton) scan.findViewById(R.id.two_sided_switch)).setChecked(true);
        ((EditText) scan.findViewById(R.id.scan_document_name)).setText("minutes");
        scan.findViewById(R.id.start_scan_button).performClick();
        ScanResultActivity result = next(screen, ScanResultActivity.class);
        DeviceHost.waitFor("the scan", () -> result.findViewById(R.id.scan_accept_btn).getVisibility() == View.VISIBLE
                && result.findViewById(R.id.scan_preview).getVisibility() == View.VISIBLE);
        DeviceServer.Job job = last(device);
        assertEquals("EIP", job.getProtocol());
        assertEquals(400, job.getResolution());
        assertTrue(!job.isGray() && job.isDuplex() && job.isPdf());
    }

    private static ActivityController<ScanDetailActivity> openScan(HomeActivity home) {
        home.findViewById(R.id.btn_home_scan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(ScanDetailActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<ScanDetailActivity> screen = Robolectric.buildActivity(ScanDetailActivity.class, scan).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the screen the tap started, the caller's screen going to the back. */
    static <T extends Activity> T next(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Back from a finished screen: its result is delivered, then the caller resumes. */
    static void back(ActivityController<?> to, Activity from) {
        Intent intent = shadowOf(to.get()).getNextStartedActivity();
        to.restart();
        shadowOf(to.get()).receiveResult(intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        to.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the device by the address typed into the picker's add-by-address dialog. */
    private static void addByAddress(ActivityController<?> scan, String address) throws Exception {
        scan.get().findViewById(R.id.default_device_layout).performClick();
        ScanDeviceDiscoveryActivity picker = next(scan, ScanDeviceDiscoveryActivity.class);
        shadowOf(picker).clickMenuItem(R.id.menu_ip_address);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = picker.getSupportFragmentManager().findFragmentByTag("tag_add_device");
        DialogFragment byIp = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("FIND_BY_IP");
        AlertDialog dialog = (AlertDialog) byIp.getDialog();
        ((EditText) dialog.findViewById(R.id.addressInputEditText)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceHost.waitFor("the device added", picker::isFinishing);
        back(scan, picker);
    }

    /** Taps an option cell and the named entry of the list that opens. */
    private static void choose(ActivityController<?> scan, int cell, String entry) {
        scan.get().findViewById(cell).performClick();
        MediaSelectionActivity picker = next(scan, MediaSelectionActivity.class);
        RecyclerView entries = picker.findViewById(R.id.media_size_list);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View row = entries.getChildAt(i);
            if (row.toString().contains(entry) || entry.equals(text(row))) {
                row.performClick();
                break;
            }
        }
        assertTrue(entry + " is offered", picker.isFinishing());
        back(scan, picker);
    }

    static DeviceServer.Job last(DeviceServer device) {
        return device.getJobs().get(device.getJobs().size() - 1);
    }

    private static String text(View row) {
        if (row instanceof android.widget.TextView) {
            return ((android.widget.TextView) row).getText().toString();
        }
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                String t = text(((android.view.ViewGroup) row).getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        return null;
    }
}
