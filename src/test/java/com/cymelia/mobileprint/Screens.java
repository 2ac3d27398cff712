package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.cymelia.mobileprint.scanner.ScanDeviceDiscoveryActivity;

import controls.MediaSelectionActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** What the user does on the scan, copy and identify screens, as the tests do it. */
final class Screens {
    private Screens() {
    }

    /** Opens the screen the tap started, the caller's screen going to the back. */
    static <T extends Activity> T next(ActivityController<?> from, Class<T> type) {
        return nextScreen(from, type).get();
    }

    /** The same, giving the new screen's controller. */
    static <T extends Activity> ActivityController<T> nextScreen(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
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
    static void addByAddress(ActivityController<?> screen, String address) throws Exception {
        ScanDeviceDiscoveryActivity picker = typeAddress(screen, address);
        DeviceHost.waitFor("the device added", picker::isFinishing);
        back(screen, picker);
    }

    /** Opens the device picker, types the address into its add-by-address dialog and taps OK. */
    static ScanDeviceDiscoveryActivity typeAddress(ActivityController<?> screen, String address) {
        screen.get().findViewById(R.id.default_device_layout).performClick();
        ScanDeviceDiscoveryActivity picker = next(screen, ScanDeviceDiscoveryActivity.class);
        shadowOf(picker).clickMenuItem(R.id.menu_ip_address);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = addressDialog(picker);
        ((EditText) dialog.findViewById(R.id.addressInputEditText)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return picker;
    }

    static AlertDialog addressDialog(ScanDeviceDiscoveryActivity picker) {
        Fragment list = picker.getSupportFragmentManager().findFragmentByTag("tag_add_device");
        return (AlertDialog) ((DialogFragment) list.getChildFragmentManager().findFragmentByTag("FIND_BY_IP")).getDialog();
    }

    /** The add-by-address dialog comes to show this error under the address. */
    static void assertAddressError(ScanDeviceDiscoveryActivity picker, String expected) throws InterruptedException {
        TextInputLayout address = addressDialog(picker).findViewById(R.id.addressInputLayout);
        try {
            DeviceHost.waitFor(expected, () -> address.getError() != null && expected.equals(address.getError().toString()));
        } catch (AssertionError e) {
            assertEquals(expected, String.valueOf(address.getError()));
        }
    }

    /** Whether the screen shows this text (a snackbar's, for one). */
    static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps an option cell and the named entry of the list that opens. */
    static void choose(ActivityController<?> scan, int cell, String entry) {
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

    /** A finger's tap on a list row. */
    static void tap(View list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String t = text(((ViewGroup) row).getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The message of the dialog shown last of those still showing with one (a progress dialog has none). */
    static String message() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(android.R.id.message) : null;
            if (message != null && message.length() > 0) {
                return message.getText().toString();
            }
        }
        return null;
    }
}
