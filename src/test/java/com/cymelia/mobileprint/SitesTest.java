/*
 * Drives the app's print-site flows under Robolectric against a newly started CloudServer holding
 * its seeded data, signed in as alice. Each test opens the print screen for a PDF and moves on to
 * the printer picker. It then chooses a printer or site from a picker tab, through site details,
 * or through the site map. The choice goes back to the print screen by returnResult, screen by
 * screen. The outcome is then checked on the server's side through publicJobs, history and
 * favoriteSites. States that appear only after requests finish are polled with CloudSession.await,
 * and assertions run once the awaited state is there.
 */
package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Print sites and the printer picker: the site map, site details, a site's printers,
 * the picker's tabs, a site's terms of use.
 */
@RunWith(RobolectricTestRunner.class)
// A tall phone: every section of the picker's lists is on screen at once.
@Config(shadows = {PhoneApps.class, PhoneGeocoder.class}, qualifiers = "w360dp-h1600dp")
public class SitesTest {
    // The seeded form user whose jobs, favourites and history each test reads back from the
    // server.
    private static final String ALICE = "alice@example.com";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // The constructor seeds the state again, so a new server per test means a site favourited
        // or terms accepted in one test are not seen by the next.
        server = CloudSession.startServer();
        // This point lies close to Head Office (43.1566, -77.6088) and to the seeded public sites
        // Corner Copy Shop (43.158, -77.61) and Library Print Point (43.16, -77.60). Lakeside
        // Depot in Buffalo is far off, which the map test relies on.
        CloudSession.placePhoneAt(43.157, -77.609);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        // Stops the listener and its threads, so each test's server is gone before the next one
        // starts its own.
        server.stop();
    }

    // Corner Copy Shop is seeded as ps-1 with terms of use, and the server refuses a public job
    // there with 403 until alice has accepted them. The second job checks that the acceptance is
    // remembered and the terms screen is not shown again.
    @Test
    public void aSiteWithTermsAsksForThemBeforeTheFirstJobOnly() throws Exception {
        // The licence was accepted on an earlier start of the app.
        AppHost.startPastEula();
        HomeActivity.IS_EULA_LOADED = false;
        CloudSession.signIn(AppHost.launch().get(), server);

        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Invoice.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        // Tab 3 is the Public tab, which lists the public print sites.
        picker.viewPager.setCurrentItem(3);
        CloudSession.click(picker, "Corner Copy Shop");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        // Printing at a site whose terms are not yet accepted is expected to open the terms screen
        // rather than send at once.
        EulaActivity terms = CloudSession.next(print, EulaActivity.class);
        ((CheckBox) terms.findViewById(R.id.privacy_checkbox)).setChecked(true);
        ((CheckBox) terms.findViewById(R.id.eula_checkbox)).setChecked(true);
        // Both boxes are ticked before continuing, and the job is expected on the server only
        // after this result has gone back to the print screen.
        terms.findViewById(R.id.continue_btn).performClick();
        CloudSession.returnResult(print, terms);
        // publicJobs is keyed by document name, so an entry under Invoice.pdf shows the job
        // reached the site.
        CloudSession.await(() -> server.publicJobs(ALICE).containsKey("Invoice.pdf"));

        // The next job at the site goes straight there.
        print = CloudSession.openPrintScreen(CloudSession.pdf("Receipt.pdf", 1));
        // Forgets the activities started so far, so the loop below sees only what this second
        // print started.
        shadowOf(print).clearNextStartedActivities();
        CloudSession.click(print, R.id.btnPrintJob);
        CloudSession.await(() -> server.publicJobs(ALICE).containsKey("Receipt.pdf"));
        // Drains each activity started since the clear, and none of them may be the terms screen.
        for (Intent started = shadowOf(print).getNextStartedActivity(); started != null; started = shadowOf(print).getNextStartedActivity()) {
            assertNotEquals(EulaActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    // Backing out of the terms must leave the job unsent and the print screen still open.
    @Test
    public void aJobAtASiteWhoseTermsAreNotAcceptedIsNotSent() throws Exception {
        AppHost.startPastEula();
        HomeActivity.IS_EULA_LOADED = false;
        CloudSession.signIn(AppHost.launch().get(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Draft.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(3);
        CloudSession.click(picker, "Corner Copy Shop");
        CloudSession.returnResult(print, picker);
        CloudSession.click(print, R.id.btnPrintJob);
        EulaActivity terms = CloudSession.next(print, EulaActivity.class);
        terms.onBackPressed();
        CloudSession.returnResult(print, terms);
        // An absence cannot be awaited, so the test waits two seconds and then calls
        // CloudSession.idle, giving any submission time to reach the server before the check.
        Thread.sleep(2000);
        CloudSession.idle();
        assertTrue(server.publicJobs(ALICE).isEmpty());
        assertFalse(print.isFinishing());
    }

    // Checks that each picker tab lists the names it should, then prints to the favourite and
    // expects the job at the top of alice's history.
    @Test
    public void thePickersTabsListTheirPrintersAndTheChoiceGoesToThePrintScreen() throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Brochure.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        // Favorites: alice's favourite and the pull print queue; Local: none found here;
        // Workplace: the printers near by; Public: the sites near by.
        String[][] tabs = {{"Lobby Colour MFP", picker.getString(R.string.SDE_PULL_PRINTING)},
                {picker.getString(R.string.SDE_NO_LOCAL_PRINTERS1)},
                {"Finance Mono", "Warehouse Printer"}, {"Corner Copy Shop", "Library Print Point"}};
        // Each name is awaited rather than asserted at once, since a page's list may fill only
        // after its requests complete.
        for (int tab = 0; tab < tabs.length; tab++) {
            picker.viewPager.setCurrentItem(tab);
            // The fragment manager's list position is taken as the tab's index.
            View page = picker.getSupportFragmentManager().getFragments().get(tab).getView();
            for (String name : tabs[tab]) {
                CloudSession.await(() -> CloudSession.find(page, name) != null);
            }
        }
        picker.viewPager.setCurrentItem(0);
        CloudSession.click(picker.getSupportFragmentManager().getFragments().get(0).getView(), "Lobby Colour MFP");
        CloudSession.returnResult(print, picker);
        CloudSession.await(() -> CloudSession.find(print.getWindow().getDecorView(), "Lobby Colour MFP") != null);
        CloudSession.click(print, R.id.btnPrintJob);
        // The server inserts each new print at index 0 of the history, ahead of the seeded
        // Receipts.pdf entry, so entry 0 naming Brochure.pdf shows this print landed.
        CloudSession.await(() -> "Brochure.pdf".equals(server.history(ALICE).get(0).get("Name")));
    }

    @Test
    public void siteDetailsShowHoursPricesAndCapabilitiesAndHandCallsAndDirectionsOn() throws Exception {
        // Telephony is reported as present before the details screen opens; the call action is
        // tested at the end.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Map.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        picker.viewPager.setCurrentItem(3);
        View page = picker.getSupportFragmentManager().getFragments().get(3).getView();
        CloudSession.await(() -> CloudSession.find(page, "Library Print Point") != null);
        // The row is the grandparent of the name's text view. Its options button opens the popup
        // whose Details item starts the site details screen.
        View row = (View) CloudSession.find(page, "Library Print Point").getParent().getParent();
        row.findViewById(R.id.imagebtn_workplace_printer_options).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_details, 0);
        SiteDetailsActivity details = CloudSession.next(picker, SiteDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        // Library Print Point's seeded prices 0.10 and 0.50 appear as "$0.1" and "$0.5", and its
        // Saturday hours 10:00:00 to 16:00:00 as "10:00 AM - 4:00 PM". Waiting on the first price
        // means the details have been drawn before the other checks.
        CloudSession.await(() -> CloudSession.find(screen, "$0.1") != null);
        assertNotNull(CloudSession.find(screen, "Black and white page"));
        assertNotNull(CloudSession.find(screen, "$0.5"));
        assertNotNull(CloudSession.find(screen, details.getString(R.string.SDE_COLOR)));
        assertNotNull(CloudSession.find(screen, details.getString(R.string.SDE_2_SIDED)));
        assertNotNull(CloudSession.find(screen, "10:00 AM - 4:00 PM"));

        // Favourite, from the menu: the star fills and the staple row is left alone; a second tap
        // removes it. Then call and directions go to the phone's other apps.
        shadowOf(details).clickMenuItem(R.id.favoritesiteMenu);
        // Library Print Point is ps-2 on the server. The wait needs the server's favourite set and
        // the menu icon to agree.
        CloudSession.await(() -> server.favoriteSites(ALICE).contains("ps-2") && star(details) == R.drawable.xglyph_star_filled_48);
        // The site lists only two-sided and colour capabilities, so the staple row shows the
        // no-staple text, and favouriting must not change it.
        assertEquals(details.getString(R.string.SDE_NO_STAPLE), ((TextView) details.findViewById(R.id.capability_staple)).getText().toString());
        shadowOf(details).clickMenuItem(R.id.favoritesiteMenu);
        CloudSession.await(() -> !server.favoriteSites(ALICE).contains("ps-2") && star(details) == R.drawable.xglyph_star_48);
        details.findViewById(R.id.phoneSite).performClick();
        // The site's seeded phone number +1 555 0100 is expected as a tel: URI.
        Intent call = CloudSession.started(details);
        assertEquals("tel:+1 555 0100", call.getDataString());
        details.findViewById(R.id.directions).performClick();
        Intent directions = CloudSession.started(details);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The site's seeded latitude 43.1600 is expected in the directions URI as 43.16.
        assertTrue(directions.getDataString().contains("43.16"));
    }

    @Test
    public void theSiteMapShowsTheSitesNearbyASearchMovesItAndASitesPrinterIsPicked() throws Exception {
        // Gives PhoneGeocoder this address at 42.8800, -78.8790, next to the Buffalo site Lakeside
        // Depot at 42.878, -78.88.
        PhoneGeocoder.add("Buffalo Harbor", 42.8800, -78.8790);
        CloudSession.signIn(AppHost.startPastEula(), server);
        PrintJobActivity print = CloudSession.openPrintScreen(CloudSession.pdf("Route.pdf", 1));
        SearchDevicesActivity picker = CloudSession.next(print, SearchDevicesActivity.class);
        // Tab 2 is Workplace. The map is opened from the menu only once that tab's printers have
        // appeared.
        picker.viewPager.setCurrentItem(2);
        CloudSession.await(() -> CloudSession.find(picker.getWindow().getDecorView(), "Finance Mono") != null);
        shadowOf(picker).clickMenuItem(R.id.map_explore_menu);
        SiteMapActivity map = CloudSession.next(picker, SiteMapActivity.class);

        // The workplace sites near the phone, as markers.
        GoogleMap google = mapOf(map.getSupportFragmentManager().getFragments().get(0).getView());
        // Expects the two seeded workplace sites near the phone, Head Office and Warehouse, but
        // not Lakeside Depot in Buffalo.
        CloudSession.await(() -> google.getMarkers().size() == 2);

        // An address searched: the map moves there and shows the site there.
        SearchView search = CloudSession.ancestor(map.findViewById(androidx.appcompat.R.id.search_src_text), SearchView.class);
        search.setQuery("Buffalo Harbor", true);
        CloudSession.await(() -> google.getMarkers().size() == 1);
        // The one marker must sit at the site's 42.878, not at the searched 42.880: the two differ
        // by 0.002, more than the 0.001 allowed.
        assertEquals(42.878, google.getMarkers().get(0).getPosition().latitude, 0.001);

        // Its card opens its printers; the one picked goes back to the print screen.
        google.tapMarker(google.getMarkers().get(0));
        // Tapping the marker shows the site's card, and clicking the site's name there opens its
        // printer list.
        CloudSession.click(map, "Lakeside Depot");
        SiteDeviceListActivity printers = CloudSession.next(map, SiteDeviceListActivity.class);
        CloudSession.click(printers, "Lakeside Mono");
        // The result is handed back down the stack one screen at a time: printers to map, map to
        // picker, picker to print screen.
        CloudSession.returnResult(map, printers);
        CloudSession.returnResult(picker, map);
        CloudSession.returnResult(print, picker);
        CloudSession.await(() -> CloudSession.find(print.getWindow().getDecorView(), "Lakeside Mono") != null);
        CloudSession.click(print, R.id.btnPrintJob);
        CloudSession.await(() -> "Route.pdf".equals(server.history(ALICE).get(0).get("Name")));
        // The history entry names the printer, so this shows the job went to the printer picked
        // through the map.
        assertEquals("Lakeside Mono", server.history(ALICE).get(0).get("DeviceName"));
    }

    /** The drawable of the site details' favourite star, as its menu shows it. */
    private static int star(SiteDetailsActivity details) {
        // getCreatedFromResId gives the drawable resource the menu icon was made from, which the
        // test compares with the filled and empty star ids.
        return shadowOf(shadowOf(details).getOptionsMenu().findItem(R.id.favoritesiteMenu).getIcon()).getCreatedFromResId();
    }

    /** The map the fragment's map view hands out. */
    private static GoogleMap mapOf(View page) throws InterruptedException {
        // The map arrives through a callback, so it is held in a reference that the await loop
        // polls until it is set.
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((MapView) page.findViewById(R.id.map_view)).getMapAsync(map::set);
        CloudSession.await(() -> map.get() != null);
        return map.get();
    }
}
