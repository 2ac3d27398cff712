package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/** Cloud printers: list, search, near me, favourites, default, details, unlock, offline cache (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintersTest {
    private CloudServer server;
    private HomeActivity home;

    @Before
    public void signIn() throws Exception {
        server = new CloudServer(0);
        Application app = RuntimeEnvironment.getApplication();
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

    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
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
        ViewGroup sections = (ViewGroup) list;
        for (int i = 0; i < sections.getChildCount(); i++) {
            TextView shown = sections.getChildAt(i).findViewById(R.id.section_title_tv);
            if (shown.getText().toString().equals(list.getContext().getString(title))) {
                return sections.getChildAt(i);
            }
        }
        return null;
    }

    /** The list row that shows the printer of that name. */
    private static View row(View view, String name) {
        if (view.getId() == R.id.text_view_printer_name && ((TextView) view).getText().toString().equals(name)) {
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
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** Opens the printers screen from home, on the given tab (0 favourites, 2 workplace). */
    private SearchDevicesActivity openPrinters(int tab) {
        home.findViewById(R.id.btn_printers).performClick();
        SearchDevicesActivity printers = Robolectric.buildActivity(SearchDevicesActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        printers.viewPager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return printers;
    }

    @Test
    public void theWorkplaceTabListsThePrintersNearMeAndASearchNarrowsThem() throws Exception {
        at(43.1566, -77.6088);
        SearchDevicesActivity printers = openPrinters(2);
        View list = printers.findViewById(R.id.cloud_printer_list);
        until(() -> printerNames(list).size() == 3);
        assertEquals(Arrays.asList("Finance Mono", "Lobby Colour MFP", "Warehouse Printer"), printerNames(list));

        SearchView search = (SearchView) ((Toolbar) printers.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.menu_search_printer).getActionView();
        search.setQuery("lobby", true);
        until(() -> printerNames(list).size() == 1);
        assertEquals(Arrays.asList("Lobby Colour MFP"), printerNames(list));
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
        assertEquals("dev-1002", AppContainer.getInstance().getUser().getDefaultPrinterId());
        printers.finish();
        printers = openPrinters(0);
        View favourites = printers.findViewById(R.id.fav_recycler_view);
        until(() -> section(favourites, R.string.SDE_WORKPLACE_FAVORITES) != null
                && printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)).size() == 2);
        assertEquals(Arrays.asList("Finance Mono", "Lobby Colour MFP"), printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)));
        assertEquals(Arrays.asList("Finance Mono"), printerNames(section(favourites, R.string.SDE_SELECTED_PRINTER)));

        menu(row(section(favourites, R.string.SDE_WORKPLACE_FAVORITES), "Finance Mono"), R.id.menu_add_remove_favourite);
        until(() -> printerNames(section(favourites, R.string.SDE_WORKPLACE_FAVORITES)).size() == 1);
        assertNull(AppContainer.getInstance().getUser().getDefaultPrinterId());
    }
}
