/*
 * Drives the app's local printers screen under Robolectric against a printer that LocalPrinterHost
 * serves, and checks what the app finds, stores and shows. The tests cover discovery, adding a
 * printer by address or host name, the details screen with Identify, a favourite and the default
 * printer across restarts, and how the SSL setting limits which printers can be added. Before each
 * test the printer starts in its FULL form and freshProcess runs, so each test begins with the app
 * anew. Discovery is stopped after each test, even a failed one. Class setup turns real service
 * binding on for every test, then turns it off and stops the printer at the end; several tests
 * stop the printer mid-test to make it silent.
 */
package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

/**
 * Local printers found on the network or added by address, their details, favourites
 * and the SSL setting, from the app's start, against ippeveprinter (LocalPrinterHost).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPrintersTest {

    /**
     * Runs once, before any test: real service binding stays on for the whole class and is
     * switched off again in done.
     */
    @BeforeClass
    public static void androidBindsServices() {
        LocalPrinterHost.bindRealServices(true);
    }

    /**
     * Switches the binding flag back first, then stops the printer the last test left running, if
     * that test did not stop it itself.
     */
    @AfterClass
    public static void done() throws Exception {
        LocalPrinterHost.bindRealServices(false);
        LocalPrinterHost.stop();
    }

    /**
     * Runs before each test, so a test that stopped the printer or restarted the app does not
     * leave its state to the next one.
     */
    @Before
    public void printerOnTheNetwork() throws Exception {
        LocalPrinterHost.start(LocalPrinterHost.Printer.FULL);
        LocalPrinterHost.freshProcess();
    }

    /**
     * Runs even after a failed test, so discovery that a test's screen started is stopped before
     * the next test's fresh process.
     */
    @After
    public void discoveryStops() {
        AppUtils2.getDiscoveryManager(RuntimeEnvironment.getApplication()).stopDiscovery();
    }

    @Test
    public void theListFindsTheAnnouncedPrinterAndDiscoveryStopsWhenAsked() throws Exception {
        // joinNetwork gives the address the printer announces itself under, and the list is
        // searched by that address.
        String phoneNetwork = LocalPrinterHost.joinNetwork();
        ActivityController<SearchDevicesActivity> printers = LocalPrinterHost.openLocalPrinters();
        LocalPrinterAdapter list = LocalPrinterHost.localList(printers.get());
        // Discovery runs in the background, so the adapter is polled until a device with that
        // address appears or the timeout runs out.
        assertTrue("the announced printer is listed",
                LocalPrinterHost.waitFor(() -> list.findDeviceByIp(phoneNetwork) != null, 20000));
        LocalDevice found = list.findDeviceByIp(phoneNetwork);
        // The model name is also the failure message, so a mismatch shows what was actually found.
        assertTrue(found.getModelName(), found.getModelName().startsWith("Xerox"));
        // The row on screen must show the device's name, which checks the view and not only the
        // adapter's data.
        assertTrue(LocalPrinterHost.texts(LocalPrinterHost.row(printers.get(), phoneNetwork)).contains(found.getName()));

        // Pausing the screen is what is under test: the discovery threads must end after it
        // without help from the @After hook.
        printers.pause();
        assertTrue("discovery threads end", LocalPrinterHost.waitFor(() -> !discoveryRuns(), 15000));
    }

    /**
     * Counts discovery as running while any live thread has a run frame of a class in the
     * com.cymelia.mDNS package. It returns true at the first matching frame and false if none
     * match. Only threads alive at the moment of the call are seen, so one that has ended no
     * longer counts.
     */
    private static boolean discoveryRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.cymelia.mDNS.") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPrinterAddedByAddressOrHostNameIsListedStoredAndDefault() throws Exception {
        SearchDevicesActivity printers = LocalPrinterHost.openLocalPrinters().get();
        LocalPrinterAdapter list = LocalPrinterHost.localList(printers);
        // addByAddress returns the add dialog: a dialog no longer showing means the address was
        // accepted, while a rejected one keeps it open (see addError).
        assertFalse(LocalPrinterHost.addByAddress(printers, LocalPrinterHost.ADDRESS).isShowing());
        LocalDevice added = list.findDeviceByIp(LocalPrinterHost.ADDRESS);
        assertNotNull(added);
        // Only the address was typed, yet the entry gets port 631, the standard IPP port.
        assertEquals(631, added.getPort());
        String addedMessage = printers.getString(R.string.SDE_DEVICEPCTADDED_FAVORITE_LIST, LocalPrinterHost.ADDRESS);
        // The confirmation is a snackbar that can appear after the dialog has closed, so its text
        // is polled rather than read once.
        assertTrue(LocalPrinterHost.waitFor(() -> addedMessage.equals(LocalPrinterHost.snackbar(printers)), 10000));
        // Adding the printer also makes it the current user's default, stored under its address.
        assertEquals(LocalPrinterHost.ADDRESS, AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
        // The device is kept in LocalDeviceStore, not only listed in the adapter.
        assertNotNull(LocalDeviceStore.findLocalDevice(printers, LocalPrinterHost.ADDRESS));

        // The same printer by host name takes the same entry and is made the default again.
        assertFalse(LocalPrinterHost.addByAddress(printers, "localhost").isShowing());
        // localhost reaches the same printer, so the default stays ADDRESS and the store holds one
        // device, not a duplicate.
        assertEquals(LocalPrinterHost.ADDRESS, AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
        assertEquals(1, new LocalDeviceStore(printers).getDevices().size());
    }

    @Test
    public void aMalformedAddressAnUnknownHostOrAHostWithoutPrinterShowTheError() throws Exception {
        SearchDevicesActivity printers = LocalPrinterHost.openLocalPrinters().get();
        // Each failure keeps the dialog open with an error on the address field: text that is not
        // an address gets the validity message, and a name in the reserved .invalid domain cannot
        // resolve and gets not-found.
        assertEquals(printers.getString(R.string.SDE_PLEASE_ENTER_VALID9), addError(printers, "not an address!"));
        assertEquals(printers.getString(R.string.SDE_PRINTER_NOT_FOUND2), addError(printers, "no-printer.invalid"));
        // With the printer stopped, a well-formed address that nothing answers also gets
        // not-found, and nothing is added to the list.
        LocalPrinterHost.stop();
        assertEquals(printers.getString(R.string.SDE_PRINTER_NOT_FOUND2), addError(printers, LocalPrinterHost.ADDRESS));
        assertNull(LocalPrinterHost.localList(printers).findDeviceByIp(LocalPrinterHost.ADDRESS));
    }

    /**
     * Tries an address that must fail: it asserts the dialog stayed open, reads the error on the
     * address field, and cancels so the next attempt starts with a new dialog. A null error comes
     * back as the string "null", which then fails the caller's equality check.
     */
    private static String addError(SearchDevicesActivity printers, String address) throws Exception {
        AlertDialog dialog = LocalPrinterHost.addByAddress(printers, address);
        assertTrue(dialog.isShowing());
        CharSequence error = ((TextInputLayout) dialog.findViewById(R.id.addressInputLayout)).getError();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return String.valueOf(error);
    }

    @Test
    public void detailsShowWhatThePrinterAnswersAndIdentifyReachesIt() throws Exception {
        SearchDevicesActivity printers = LocalPrinterHost.openLocalPrinters().get();
        LocalPrinterHost.addByAddress(printers, LocalPrinterHost.ADDRESS);
        // The row menu's details item starts LocalPrinterDetailsActivity. started picks up that
        // intent, so the test builds the screen itself.
        LocalPrinterHost.rowMenu(printers, LocalPrinterHost.ADDRESS, R.id.menu_details);
        Intent details = LocalPrinterHost.started(printers, LocalPrinterDetailsActivity.class);
        LocalPrinterDetailsActivity screen = Robolectric.buildActivity(LocalPrinterDetailsActivity.class, details).setup().get();
        // The details screen asks the printer in the background; the progress bar turning GONE
        // marks that the answer has arrived.
        assertTrue(LocalPrinterHost.waitFor(
                () -> screen.findViewById(R.id.capabilities_progress_bar).getVisibility() == View.GONE, 20000));
        // All the window's texts are gathered into one string, so the loop can look for the
        // address, model, location and capability labels.
        String shown = LocalPrinterHost.texts(screen.getWindow().getDecorView()).toString();
        for (String expected : new String[]{LocalPrinterHost.ADDRESS, "WorkCentre 7855", "Room 101", screen.getString(R.string.SDE_COLOR),
                screen.getString(R.string.SDE_2_SIDED), screen.getString(R.string.SDE_STAPLE)}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }

        View identify = screen.findViewById(R.id.identify_button);
        assertEquals(View.VISIBLE, identify.getVisibility());
        // The button becoming enabled again is taken as the end of the request. After that, the
        // printer's LOG file must record Identify-Printer as successful-ok.
        identify.performClick();
        assertTrue(LocalPrinterHost.waitFor(identify::isEnabled, 20000));
        assertTrue(new String(Files.readAllBytes(LocalPrinterHost.LOG.toPath())).contains("Identify-Printer successful-ok"));

        // The printer no longer answers: its details show the dialog that links to the local print help.
        LocalPrinterHost.stop();
        // The same menu now opens a details screen whose query goes unanswered. The latest dialog
        // is polled until it is showing with the local print help text.
        LocalPrinterHost.rowMenu(printers, LocalPrinterHost.ADDRESS, R.id.menu_details);
        Robolectric.buildActivity(LocalPrinterDetailsActivity.class,
                LocalPrinterHost.started(printers, LocalPrinterDetailsActivity.class)).setup();
        String help = printers.getString(R.string.SDE_TROUBLESHOOTING_LOCAL_PRINT);
        assertTrue(LocalPrinterHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LocalPrinterHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(help), 20000));
    }

    @Test
    public void aFavouriteAndTheDefaultPrinterSurviveARestart() throws Exception {
        SearchDevicesActivity printers = LocalPrinterHost.openLocalPrinters().get();
        LocalPrinterHost.addByAddress(printers, LocalPrinterHost.ADDRESS);

        // restartApp is followed by reopening the screen, so the default and the favourite are
        // read back from what was stored.
        LocalPrinterHost.restartApp();
        printers = LocalPrinterHost.openLocalPrinters().get();
        assertEquals(LocalPrinterHost.ADDRESS, AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
        LocalPrinterAdapter list = LocalPrinterHost.localList(printers);
        LocalDevice stored = list.findDeviceByIp(LocalPrinterHost.ADDRESS);
        // The stored entry comes back marked as a favourite.
        assertTrue(stored.isFavorite());
        // The screen asks each favourite for its attributes and lists it again with the answer
        // (the secure print mode comes from the answer alone; the store does not keep it).
        assertTrue(LocalPrinterHost.waitFor(() -> list.findDeviceByIp(LocalPrinterHost.ADDRESS).getSecurePrintMode() != -1, 20000));

        // Turning the favourite off from the row menu removes the entry. After another restart,
        // neither the default nor any stored device remains.
        LocalPrinterHost.rowMenu(printers, LocalPrinterHost.ADDRESS, R.id.menu_add_remove_favourite);
        LocalPrinterHost.restartApp();
        printers = LocalPrinterHost.openLocalPrinters().get();
        assertNull(AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());
        assertTrue(new LocalDeviceStore(printers).getDevices().isEmpty());
    }

    @Test
    public void sslAlwaysDropsThePlainIppFallbackAndClearsAPlainIppDefault() throws Exception {
        SearchDevicesActivity printers = LocalPrinterHost.openLocalPrinters().get();
        LocalPrinterHost.addByAddress(printers, LocalPrinterHost.ADDRESS);
        // Precondition: under the starting SSL setting, the plain-IPP printer is added and becomes
        // the default.
        assertEquals(LocalPrinterHost.ADDRESS, AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());

        SSLSettingsActivity ssl = openSslSettings();
        ((android.widget.RadioButton) ssl.findViewById(R.id.use_always_rb)).setChecked(true);
        // Checking "Use always" clears the default at once, because that printer was reached over
        // plain IPP.
        assertNull(AppContainer.getInstance().getCurrentUser().getDefaultPrinterId());

        // IPPS only: the printer, which speaks plain IPP here, is not found.
        printers = LocalPrinterHost.openLocalPrinters().get();
        assertEquals(printers.getString(R.string.SDE_PRINTER_NOT_FOUND2), addError(printers, LocalPrinterHost.ADDRESS));

        ssl = openSslSettings();
        // Clicking the title of "Use when available", not its radio button, switches the setting
        // back, and plain IPP is accepted again.
        ssl.findViewById(R.id.use_when_avail_title_tv).performClick();
        printers = LocalPrinterHost.openLocalPrinters().get();
        assertFalse(LocalPrinterHost.addByAddress(printers, LocalPrinterHost.ADDRESS).isShowing());
        assertNotNull(LocalPrinterHost.localList(printers).findDeviceByIp(LocalPrinterHost.ADDRESS));
    }

    /** Home, the navigation drawer's Settings, then Use SSL. */
    private static SSLSettingsActivity openSslSettings() throws Exception {
        // The drawer's Settings item is fired through its menu as a tap would fire it, and each
        // screen is built from the intent its predecessor started.
        HomeActivity home = LocalPrinterHost.home();
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                LocalPrinterHost.started(home, SettingsActivity.class)).setup().get();
        // The looper is idled so the settings screen finishes its posted work before the SSL cell
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.use_ssl_cell).performClick();
        return Robolectric.buildActivity(SSLSettingsActivity.class,
                LocalPrinterHost.started(settings, SSLSettingsActivity.class)).setup().get();
    }
}
