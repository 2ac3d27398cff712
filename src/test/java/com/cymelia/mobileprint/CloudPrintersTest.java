/*
 * Drives the app's printer screens under Robolectric against a CloudServer that is created and
 * signed into before each test and stopped after it. Tests place the phone with simulated GPS
 * fixes and open SearchDevicesActivity from the home screen. They then poll with until, which
 * idles the main looper between checks so that answers from background work reach the views. The
 * view helpers walk the view tree by id or text to read printer names, find sections and rows, and
 * drive a row's popup menu. An in-memory ContentProvider registered under the contacts authority
 * lets the details screen add a printer contact and remove it again.
 */
package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.cymelia.standin.cloud.CloudServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Cloud printers: list, search, near me, favourites, default, details, unlock, offline cache. */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintersTest {
    /**
     * A new server for each test, stopped in stopServer.
     */
    private CloudServer server;
    /**
     * The signed-in home screen that openPrinters and the unlock test start activities from.
     */
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        // ORMLite keeps its helper in a static: a new app (a new data folder) gets a new one.
        OpenHelperManager.setHelper(null);
        server = new CloudServer(0);
        Application app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set before signing in; at() later feeds its
        // fixes through this same provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home = AppHost.signIn(AppHost.startPastEula(), server, "alice@example.com", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The phone is at the given place, as its GPS reports it. */
    private static void at(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /**
     * Exists because the polled lambdas call code that throws checked exceptions, which
     * BooleanSupplier does not allow.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void until(Condition done) throws Exception {
        // The deadline is 40 seconds from the first check, and each pass idles the looper and then
        // sleeps 20 ms, so a condition that never holds fails with "timed out" after at most about
        // 2000 passes.
        long end = System.currentTimeMillis() + 40000;
        while (!done.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The printer names shown under the view, in order. */
    private static List<String> printerNames(View view) {
        List<String> names = new ArrayList<>();
        // Only shown views count, so rows hidden by a search are left out; names come in
        // depth-first child order.
        if (view.getId() == R.id.text_view_printer_name && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(printerNames(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    /** The section of a sectioned printer list that has the given title, or null. */
    private static View section(View list, int title) {
        // Every child of the list must hold a section_title_tv, because its text is read without a
        // null check.
        ViewGroup sections = (ViewGroup) list;
        for (int i = 0; i < sections.getChildCount(); i++) {
            TextView shown = sections.getChildAt(i).findViewById(R.id.section_title_tv);
            // The title is resolved through the list's context, so the match holds in whatever
            // locale the test runs.
            if (shown.getText().toString().equals(list.getContext().getString(title))) {
                return sections.getChildAt(i);
            }
        }
        return null;
    }

    /** The list row that shows the printer of that name. */
    private static View row(View view, String name) {
        if (view.getId() == R.id.text_view_printer_name && ((TextView) view).getText().toString().equals(name)) {
            // Two levels above the name text is the row that holds the options button menu()
            // clicks.
            return (View) view.getParent().getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an entry of the printer row's options menu. */
    private static void menu(View row, int item) {
        row.findViewById(R.id.imagebtn_workplace_printer_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the item, in place of a tap on the shown
        // menu entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Opens the printers screen from home, on the given tab (0 favourites, 2 workplace). */
    private SearchDevicesActivity openPrinters(int tab) {
        home.findViewById(R.id.btn_printers).performClick();
        // Built from the intent the home button started, so the screen gets the same extras the
        // app sent.
        SearchDevicesActivity printers = Robolectric.buildActivity(SearchDevicesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        printers.viewPager.setCurrentItem(tab);
        // Idling lets the chosen tab start loading before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return printers;
    }

    @Test
    public void theWorkplaceTabListsThePrintersNearMeAndASearchNarrowsThem() throws Exception {
        at(43.1566, -77.6088);
        SearchDevicesActivity printers = openPrinters(2);
        View list = printers.findViewById(R.id.cloud_printer_list);
        // Waiting for all three names first keeps the order assertion from seeing a partly filled
        // list.
        until(() -> printerNames(list).size() == 3);
        assertEquals(Arrays.asList("Finance Mono", "Lobby Colour MFP", "Warehouse Printer"), printerNames(list));

        SearchView search = (SearchView) ((Toolbar) printers.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search_printer).getActionView();
        // With submit true the query goes through the submit listener; nearMeThenAddress passes
        // false.
        search.setQuery("lobby", true);
        until(() -> printerNames(list).size() == 1);
        assertEquals(Arrays.asList("Lobby Colour MFP"), printerNames(list));
    }

    @Test
    public void farFromEveryPrinterTheTabSaysThereAreNone() throws Exception {
        at(44.9778, -93.2650);
        SearchDevicesActivity printers = openPrinters(2);
        View list = printers.findViewById(R.id.cloud_printer_list);
        View noPrinters = ((View) list.getParent()).findViewById(R.id.information_view);
        // The answer for this place is in (the cache keeps each query, even one with no printers).
        until(() -> AppContainer.getInstance().getCacheDbHelper().getQueryDao().queryForAll().stream()
                .anyMatch(query -> query.getKey().contains("lat:44.977800")));
        // One more idle lets the screen act on the cached answer before the empty state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noPrinters.isShown());
        assertEquals(Arrays.asList(), printerNames(list));
    }

    @Test
    public void aFavouriteBecomesTheDefaultPrinterAndLeavesAgain() throws Exception {
        at(43.1566, -77.6088);
        SearchDevicesActivity printers = openPrinters(2);
        View list = printers.findViewById(R.id.cloud_printer_list);
        until(() -> row(list, "Finance Mono") != null);
        assertFalse(row(list, "Finance Mono").findViewById(R.id.favorite).isShown());

        menu(row(list, "Finance Mono"), R.id.menu_add_remove_favourite);
        until(() -> row(list, "Finance Mono").findViewById(R.id.favorite).isShown());
        // Marking Finance Mono as a favourite also makes it the user's default, id dev-1002.
        assertEquals("dev-1002", AppContainer.getInstance().getUser().getDefaultPrinterId());
        printers.finish();
        printers = openPrinters(0);
        View favourites = printers.findViewById(R.id.fav_recycler_view);
        // Both parts are checked in one poll: section() returns null until the section exists, and
        // printerNames would fail on null.
        until(() -> section(favourites, R.string.SDE_WORKPLACE_FAVORITES) != null
                && printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)).size() == 2);
        assertEquals(Arrays.asList("Finance Mono", "Lobby Colour MFP"), printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)));
        // The default printer is listed again in its own selected-printer section.
        assertEquals(Arrays.asList("Finance Mono"), printerNames(section(favourites, R.string.SDE_SELECTED_PRINTER)));

        // Removing the favourite again also clears the default, as the assertion on the next lines
        // shows.
        menu(row(section(favourites, R.string.SDE_WORKPLACE_FAVORITES), "Finance Mono"), R.id.menu_add_remove_favourite);
        until(() -> printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)).size() == 1);
        assertNull(AppContainer.getInstance().getUser().getDefaultPrinterId());
    }

    /** The phone's contacts (Android's contacts provider, which Robolectric lacks): raw contacts and their data rows. */
    public static class Contacts extends ContentProvider {
        /**
         * Data rows in insert order; the id returned for each is its 1-based position, so the
         * third data row gets id 3.
         */
        private final List<ContentValues> data = new ArrayList<>();
        /**
         * Counter for raw-contact ids, which run from 1 apart from the data-row ids.
         */
        private long rawContacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
                // A raw-contact insert only hands out the next id and stores nothing; any other
                // URI is stored as a data row.
                return ContentUris.withAppendedId(uri, ++rawContacts);
            }
            data.add(values);
            return ContentUris.withAppendedId(uri, data.size());
        }

        /** Data rows whose data1 is the value asked for. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"data1"});
            // The URI, projection and selection are ignored; each stored row whose data1 equals
            // args[0] yields one row, so a value stored twice counts 2.
            data.stream().filter(v -> args[0].equals(v.getAsString("data1"))).forEach(v -> rows.addRow(new Object[]{args[0]}));
            return rows;
        }

        /** Raw contacts by display name (their name row), with all their rows. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            Set<Long> gone = new HashSet<>();
            // Collects the raw_contact_id of every name row with that display name, then drops all
            // rows under those ids, such as the email row; the count returned is of raw contacts.
            data.stream().filter(v -> "vnd.android.cursor.item/name".equals(v.getAsString("mimetype"))
                    && args[0].equals(v.getAsString("data1"))).forEach(v -> gone.add(v.getAsLong("raw_contact_id")));
            data.removeIf(v -> gone.contains(v.getAsLong("raw_contact_id")));
            return gone.size();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Changes nothing and reports no rows updated.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private static int contactRows(String value) {
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"data1"}, "data1=?", new String[]{value}, null)) {
            // The number of rows that the Contacts provider returns for one data1 value.
            return rows.getCount();
        }
    }

    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsShowCapabilitiesAndLiveStatusAndTheContactComesAndGoes() throws Exception {
        // Registered under the contacts authority before the details open, so the app's contact
        // calls reach this provider.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        server.setPrinterStatus("dev-1001", 4, "Paper jam in tray 2");
        at(43.1566, -77.6088);
        SearchDevicesActivity printers = openPrinters(2);
        View list = printers.findViewById(R.id.cloud_printer_list);
        until(() -> row(list, "Lobby Colour MFP") != null);
        menu(row(list, "Lobby Colour MFP"), R.id.menu_details);
        PrinterDetailsActivity details = Robolectric.buildActivity(PrinterDetailsActivity.class,
                shadowOf(printers).getNextStartedActivity()).setup().get();
        TextView status = details.findViewById(R.id.status_textV_cstm_lay);
        // The status is polled because it arrives after the screen is set up.
        until(() -> "Paper jam in tray 2".contentEquals(status.getText()));
        assertEquals(details.getString(R.string.SDE_COLOR), text(details, R.id.capability_color));
        assertEquals(details.getString(R.string.SDE_STAPLE), text(details, R.id.capability_staple));
        assertEquals("dev-1001@print.example.com", text(details, R.id.txt_email));

        details.findViewById(R.id.imv_contact_email).performClick();
        answerYes();
        // The first confirmed tap stores one email row and one name row, so 2.
        assertEquals(2, contactRows("dev-1001@print.example.com") + contactRows("Lobby Colour MFP"));
        details.findViewById(R.id.imv_contact_email).performClick();
        answerYes();
        // The second confirmed tap deletes that raw contact, and delete drops both of its rows,
        // giving 0.
        assertEquals(0, contactRows("dev-1001@print.example.com") + contactRows("Lobby Colour MFP"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The workplace tab lists the printers near me, then those near an address typed into its search. */
    private void nearMeThenAddress() throws Exception {
        SearchDevicesActivity printers = openPrinters(2);
        View list = printers.findViewById(R.id.cloud_printer_list);
        until(() -> printerNames(list).size() == 3);
        ((SearchView) ((Toolbar) printers.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search_printer).getActionView()).setQuery("Buffalo", false);
        until(() -> printerNames(list).equals(Arrays.asList("Lakeside Mono")));
        printers.finish();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = PhoneGeocoder.class)
    public void withTheServerUnreachableTheFavouritesNearMeAndAnAddressComeFromTheOfflineCache() throws Exception {
        // Gives the geocoder shadow a place for "Buffalo", so the address search resolves without
        // a network.
        PhoneGeocoder.add("Buffalo", 42.8800, -78.8790);
        at(43.1566, -77.6088);
        SearchDevicesActivity printers = openPrinters(0);
        View favourites = printers.findViewById(R.id.fav_recycler_view);
        until(() -> section(favourites, R.string.SDE_WORKPLACE_FAVORITES) != null
                && printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)).contains("Lobby Colour MFP"));
        printers.finish();
        // The online pass fills the cache with favourites, the near-me query and the address
        // query.
        nearMeThenAddress();

        // With the server stopped, the same favourites and both lists must come from what the
        // first pass cached.
        server.stop();
        printers = openPrinters(0);
        View offline = printers.findViewById(R.id.fav_recycler_view);
        until(() -> section(offline, R.string.SDE_WORKPLACE_FAVORITES) != null);
        assertEquals(Arrays.asList("Lobby Colour MFP"), printerNames(section(offline, R.string.SDE_WORKPLACE_FAVORITES)));
        nearMeThenAddress();
    }

    /** Whether a view under the root shows this text (a snackbar, for one). */
    private static boolean shows(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches as well.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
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

    /** Types the code into the unlock screen and presses Done, as a user does. */
    private static void enterCode(android.app.Activity unlock, String code) {
        android.widget.EditText pin = unlock.findViewById(R.id.unlock_pin_txt);
        pin.setText(code);
        pin.requestFocus();
        // setText alone submits nothing; onEditorAction with DONE calls the field's editor-action
        // listener the way the keyboard's Done key does.
        pin.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void unlockALockedPrinterWithItsCodeAndAWrongCodeIsRefused() throws Exception {
        // Waits until the user's lock support reports as supported before the menu entry is used.
        until(() -> AppContainer.getInstance().getUser().getDeviceLockSupport().isSupported());
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_unlock_printer, 0);
        com.cymelia.mobileprint.identifyPrinter.UnlockDeviceActivity unlock = Robolectric.buildActivity(
                com.cymelia.mobileprint.identifyPrinter.UnlockDeviceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View screen = unlock.getWindow().getDecorView();

        // A code of 1111 is refused with the invalid-code message and no unlock button; 4321 shows
        // the printer it unlocks.
        enterCode(unlock, "1111");
        until(() -> shows(screen, unlock.getString(R.string.SDE_CODE_INVALID_PLEASE)));
        assertFalse(unlock.findViewById(R.id.unlockButton).isShown());

        enterCode(unlock, "4321");
        until(() -> unlock.findViewById(R.id.unlockButton).isShown());
        assertEquals("Warehouse Printer", text(unlock, R.id.text_view_printer_name));
        unlock.findViewById(R.id.unlockButton).performClick();
        until(() -> shows(screen, unlock.getString(R.string.SDE_UNLOCK_SUCCESSFUL)));
    }
}
