/*
 * Robolectric tests that start the app as Android would, through AppHost, then drive its screens
 * by clicks and checkbox ticks and assert on what the views show. They cover crash handling, the
 * licence agreement, the home screen and drawer, the help pages, managed configuration, the cache
 * upgrade and configuration links. Before each test, newProcess drops the kept AppConfigManager so
 * that no state from an earlier test carries over. setPolicy has to run before AppHost starts the
 * app, because AppHost fills in an empty Bundle only when no restrictions are set. openLink builds
 * the VIEW intent that a scanned configuration link would bring.
 */
package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;

import cache.CacheDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app as Android starts it: the manifest's providers, then the Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theCrashHandlerIsInPlaceAndHandsTheCrashOn() throws Exception {
        // A full start past the licence runs first, so whatever the app installs as the default
        // handler while it starts is in place for the checks below.
        AppHost.startPastEula();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        assertTrue(com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        // A crash is reported, then handed to the handler that was in place before.
        AtomicReference<Throwable> before = new AtomicReference<>();
        RuntimeException crash = new RuntimeException("boom");
        // A fresh CrashHandler wraps a lambda as the earlier handler; assertSame then requires
        // that the very same Throwable object is passed on, not an equal copy.
        new CrashHandler((thread, throwable) -> before.set(throwable)).uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, before.get());
    }

    @Test
    public void theFirstRunAsksForTheLicenceAgreementOnce() throws Exception {
        // Clearing the flag makes this launch behave as a first run, so home starts EulaActivity
        // as its next activity.
        HomeActivity.IS_EULA_LOADED = false;
        HomeActivity home = AppHost.launch().get();
        Intent eula = shadowOf(home).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());

        // Continue stays off until both boxes are ticked.
        EulaActivity agreement = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        ((CheckBox) agreement.findViewById(R.id.privacy_checkbox)).setChecked(true);
        // With only the privacy box ticked, Continue must still be disabled; it turns on only once
        // the second box is ticked.
        assertFalse(agreement.findViewById(R.id.continue_btn).isEnabled());
        ((CheckBox) agreement.findViewById(R.id.eula_checkbox)).setChecked(true);
        assertTrue(agreement.findViewById(R.id.continue_btn).isEnabled());

        // Agreed: the home screen restarts, and the next start goes straight to home.
        HomeActivity.IS_EULA_LOADED = false;
        // The flag is cleared again, so startPastEula goes through the agreement once more: both
        // boxes, Continue, the result back to home, and home rebuilt from its restart intent.
        HomeActivity restarted = AppHost.startPastEula();
        assertTrue(AppUtils2.isEulaAccepted());
        assertFalse(restarted.isFinishing());
        // A third launch after acceptance may start nothing, or start an intent with no component;
        // either one means no licence screen was started.
        Intent next = shadowOf(AppHost.launch().get()).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
    }
    @Test
    public void theHomeScreenShowsItsEntriesTheSignedOutDrawerAndTheCoachMarksOnce() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        // isShown needs the view and each of its ancestors to be visible, so all five entries must
        // really appear on screen.
        for (int id : new int[]{R.id.txt_home_print, R.id.txt_home_scan, R.id.txt_home_copy, R.id.txt_unlock_printer, R.id.txt_printers}) {
            assertTrue(home.findViewById(id).isShown());
        }
        assertEquals(home.getString(R.string.SDE_JOB_STATUS), ((TextView) home.findViewById(R.id.home_nav_job_status)).getText().toString());

        // The drawer of a signed-out user offers sign-in, help, unlock and settings only.
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertEquals(home.getString(R.string.SDE_LOGIN), drawer.findItem(R.id.nav_login_logout).getTitle().toString());
        for (int id : new int[]{R.id.nav_login_logout, R.id.nav_how_to, R.id.nav_unlock_printer, R.id.nav_settings}) {
            assertTrue(drawer.findItem(id).isVisible());
        }
        // Besides the four entries above, these two drawer items must stay hidden for a signed-out
        // user.
        assertFalse(drawer.findItem(R.id.nav_my_preferences).isVisible());
        assertFalse(drawer.findItem(R.id.nav_print_by_xerox).isVisible());

        // Print opens the sheet of sources (files, camera, clipboard for a signed-out user).
        home.findViewById(R.id.btn_home_print).performClick();
        RecyclerView sources = home.findViewById(R.id.print_from_options);
        // The sheet's list holds three sources here, and the view under the id overcast must be
        // shown with it.
        assertEquals(3, sources.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.overcast).isShown());

        // The coach marks start on the first start past the licence: Print, then Scan on Next.
        View marks = home.findViewById(731);
        assertEquals(home.getString(R.string.SDE_PRINT), ((TextView) marks.findViewById(R.id.title)).getText().toString());
        marks.findViewById(R.id.forwardButton).performClick();
        // Idling runs the work that the Next click posted, before the new title is read.
        shadowOf(Looper.getMainLooper()).idle();
        marks = home.findViewById(731);
        assertEquals(home.getString(R.string.SDE_SCAN), ((TextView) marks.findViewById(R.id.title)).getText().toString());

        // Started again the same way, home shows them no more.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.findViewById(731));
    }

    @Test
    public void theHelpPagesOpenFromTheDrawerAndPageThrough() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_how_to, 0);
        Intent help = shadowOf(home).getNextStartedActivity();
        GettingStartedActivity pages = Robolectric.buildActivity(GettingStartedActivity.class, help).setup().get();
        ViewPager2 pager = pages.findViewById(R.id.getting_started_viewpager);
        ImageView picture = pages.findViewById(R.id.how_to_image);

        // A signed-out user gets the welcome page and one page per feature, each with its picture.
        assertEquals(6, pager.getAdapter().getItemCount());
        int[] pictures = {R.drawable.xglyph_mfd_128, R.drawable.xglyph_mfd_direct_128, R.drawable.xglyph_scan_128,
                R.drawable.xglyph_copy_128, R.drawable.xglyph_mfd_secure_direct_128, R.drawable.xglyph_share_128};
        for (int page = 0; page < pictures.length; page++) {
            // Jumping without smooth scrolling, then idling, lets the page change update the
            // activity's single how_to_image before its source resource is compared.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pictures[page], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        // The last page, under the share picture, names sharing.
        View last = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(5).itemView;
        // The sixth page is read from ViewPager2's inner RecyclerView at adapter position 5; the
        // loop above has just moved to that page, so a bound holder exists for it.
        assertEquals(pages.getString(R.string.how_to_share), ((TextView) last.findViewById(R.id.how_to_text)).getText().toString());
        assertTrue(pages.findViewById(R.id.page_indicator).isShown());
        // On the last page the page indicator stays visible, while the get-started button is not
        // shown.
        assertFalse(pages.findViewById(R.id.get_started_button).isShown());
    }
    @Test
    public void managedConfigurationSetsTheLoginServerAndThePrintPolicies() throws Exception {
        Bundle policy = new Bundle();
        policy.putString("server_url", "https://login.example.test/svc");
        policy.putString("saml_domain", "example.test");
        policy.putString("color", "bw_only");
        policy.putString("simplex", "duplex_default");
        policy.putString("local_print_non_logged_in", "not_allowed");
        // All values are strings, as a device policy gives them; the policy is set before
        // startPastEula, so AppHost keeps it instead of its empty Bundle.
        setPolicy(policy);
        HomeActivity home = AppHost.startPastEula();

        AuthSettings login = new AuthSettings(home);
        // A trailing slash is added: the policy's ".../svc" reads back as ".../svc/".
        assertEquals("https://login.example.test/svc/", login.getServerUrl());
        assertEquals("example.test", login.getXsDomain());
        // "bw_only" gives OPTION_ONLY for colour, and "duplex_default" gives OPTION_DEFAULT for
        // duplex.
        assertEquals(Restrictions.OptionBehaviour.OPTION_ONLY, home.restrictions.getColorOption());
        assertEquals(Restrictions.OptionBehaviour.OPTION_DEFAULT, home.restrictions.getDuplexOption());

        // Local printing is closed to signed-out users: Print asks to sign in instead.
        home.findViewById(R.id.btn_home_print).performClick();
        // The source sheet never opens, since its overlay stays hidden; only a dialog comes up.
        assertFalse(home.findViewById(R.id.overcast).isShown());
        // startsWith allows the message to go on past the formatted string it is checked against.
        assertTrue(latestDialogText().startsWith(home.getString(R.string.SDE_FEATURE_ONLY_AVAILABLE4, "Contoso Print Portal", "Contoso Print Server")));
    }

    @Test
    public void aManagedDomainWithoutALoginServerStillStarts() throws Exception {
        // Only a domain and a ban on overriding it are given, with no server_url, and the app must
        // still start and apply that domain.
        Bundle policy = new Bundle();
        policy.putString("saml_domain", "example.test");
        policy.putString("override_saml_domain", "not_allowed");
        setPolicy(policy);
        HomeActivity home = AppHost.startPastEula();
        assertEquals("example.test", new AuthSettings(home).getXsDomain());
    }

    @Test
    public void aCacheFromAnOlderVersionIsUpgradedWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting first means the old schema is built on an empty file, never on whatever an
        // earlier run left behind.
        context.deleteDatabase("cache");
        SQLiteDatabase old = context.openOrCreateDatabase("cache", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY)");
        old.execSQL("CREATE TABLE sites (_id INTEGER PRIMARY KEY, site_id VARCHAR)");
        old.execSQL("INSERT INTO sites (_id, site_id) VALUES (7, 'site-7')");
        // Marking the file as version 19 makes CacheDbHelper run its upgrade path to version 23
        // when it opens the file.
        old.setVersion(19);
        old.close();

        SQLiteDatabase cache = new CacheDbHelper(context).getWritableDatabase();
        assertEquals(23, cache.getVersion());
        // The row with _id 7 is now found through a column named id, so the upgrade kept the data
        // while renaming the key column.
        try (Cursor site = cache.rawQuery("SELECT site_id FROM sites WHERE id = ?", new String[]{"7"})) {
            assertTrue(site.moveToFirst());
            assertEquals("site-7", site.getString(0));
        }
        // printed_jobs did not exist at version 19: after the upgrade it exists and holds no rows.
        try (Cursor printed = cache.rawQuery("SELECT printer_uri FROM printed_jobs", null)) {
            assertEquals(0, printed.getCount());
        }
    }

    @Test
    public void aManualLoginServerStaysUnlessThePolicyForbidsChangingIt() throws Exception {
        Bundle policy = new Bundle();
        policy.putString("server_url", "https://login.example.test/svc/");
        setPolicy(policy);
        // AppHost.start only puts the providers and the policy in place, with no activity, so the
        // manual URL and the flag below are stored before home first applies the policy.
        AppHost.start();
        AuthSettings login = new AuthSettings(RuntimeEnvironment.getApplication());
        login.changeServerUrl("https://mine.example.test/");
        login.setXsServerUrlChangedManually(true);
        HomeActivity home = AppHost.startPastEula();
        assertEquals("https://mine.example.test/", new AuthSettings(home).getServerUrl());

        // The same Bundle gets the ban added and is set again; rebuilding home reapplies the
        // policy, and now the policy URL replaces the manual one.
        policy.putString("override_server_url", "not_allowed");
        setPolicy(policy);
        Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        assertEquals("https://login.example.test/svc/", new AuthSettings(home).getServerUrl());
    }

    @Test
    public void aConfigurationLinkAppliesItsSettingsAndKeepsThem() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        // A link can carry the readable option labels as well as the policy keys.
        openLink(home, "{\"server_url\":\"https://qr.example.test/svc\",\"color\":\"Black and white by default\","
                + "\"simplex\":\"duplex_only\",\"override_server_url\":\"Allowed\"}");
        assertEquals("https://qr.example.test/svc/", new AuthSettings(home).getServerUrl());

        // Kept for the next start, where no managed configuration is given.
        newProcess();
        // After newProcess and with no managed configuration, a fresh home still reads the link's
        // settings: mode QR, "Black and white by default" as OPTION_DEFAULT, "duplex_only" as
        // OPTION_ONLY, "Allowed" as ALLOWED.
        Restrictions kept = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get().restrictions;
        assertEquals(Restrictions.ConfigurationMode.QR, kept.getConfigurationMode());
        assertEquals(Restrictions.OptionBehaviour.OPTION_DEFAULT, kept.getColorOption());
        assertEquals(Restrictions.OptionBehaviour.OPTION_ONLY, kept.getDuplexOption());
        assertEquals(Restrictions.Permission.ALLOWED, kept.getOverrideLoginServerOption());

        // A link that is not a configuration changes nothing.
        openLink(home, "{\"server_url\":");
        // The truncated JSON is not a whole object, so the earlier URL stays unchanged.
        assertEquals("https://qr.example.test/svc/", new AuthSettings(home).getServerUrl());
    }

    @Test
    public void aConfigurationLinkIsRefusedUnderManagedConfiguration() throws Exception {
        Bundle policy = new Bundle();
        policy.putString("server_url", "https://login.example.test/svc/");
        setPolicy(policy);
        HomeActivity home = AppHost.startPastEula();
        // With a managed server_url in place, the link's URL is ignored and the policy URL stays.
        openLink(home, "{\"server_url\":\"https://qr.example.test/svc\"}");
        assertEquals("https://login.example.test/svc/", new AuthSettings(home).getServerUrl());
    }

    /** The device's managed configuration, as an administrator's device policy gives it. */
    static void setPolicy(Bundle policy) {
        RestrictionsManager manager = (RestrictionsManager) RuntimeEnvironment.getApplication().getSystemService(Context.RESTRICTIONS_SERVICE);
        // This replaces the whole restrictions Bundle, so a Bundle changed after an earlier call
        // has to be set again to take effect.
        shadowOf(manager).setApplicationRestrictions(policy);
    }

    @Before
    public void resetAppConfig() throws Exception {
        // Runs before each test, so a manager kept by AppConfigManager in this JVM never carries
        // over from one test to the next.
        newProcess();
    }

    /** The manager that AppConfigManager keeps across starts in one JVM, gone as in a new process. */
    static void newProcess() throws Exception {
        Field instance = AppConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // An empty WeakReference takes the place of the kept manager, just as a new process would
        // start without one.
        instance.set(null, new WeakReference<>(null));
    }

    /** Opens a configuration link (its long dynamic-link form, as a QR code carries it) in the app. */
    private static void openLink(HomeActivity home, String json) {
        // NO_WRAP keeps the Base64 text on one line; for example the JSON "{}" becomes "e30=".
        String segment = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // appendPath percent-encodes any '/' that Base64 produces, so the whole payload stays in
        // one path segment.
        Uri deepLink = new Uri.Builder().scheme("https").authority("app.example.test").appendPath(segment).build();
        // Uri.encode escapes the deep link's ':' and '/' characters, so the whole deep link fits
        // in the single link query parameter of the long dynamic-link form.
        Uri link = Uri.parse("https://example.page.link/?link=" + Uri.encode(deepLink.toString()));
        // An explicit ACTION_VIEW intent to a new HomeActivity delivers the link, and idling lets
        // the link handling finish before the test checks anything.
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, link).setClass(home, HomeActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String latestDialogText() {
        // android.R.id.message is the message TextView of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
