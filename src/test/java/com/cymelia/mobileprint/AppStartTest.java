package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app as Android starts it (issue 3): the manifest's providers, then the Application.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theCrashHandlerIsInPlaceAndHandsTheCrashOn() throws Exception {
        AppHost.start();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);

        // A crash is reported, then handed to the handler that was in place before.
        AtomicReference<Throwable> before = new AtomicReference<>();
        RuntimeException crash = new RuntimeException("boom");
        new CrashHandler((thread, throwable) -> before.set(throwable)).uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, before.get());
    }

    @Test
    public void theFirstRunAsksForTheLicenceAgreementOnce() throws Exception {
        HomeActivity.IS_EULA_LOADED = false;
        HomeActivity home = AppHost.launch().get();
        Intent eula = shadowOf(home).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), eula.getComponent().getClassName());

        // Continue stays off until both boxes are ticked.
        EulaActivity agreement = Robolectric.buildActivity(EulaActivity.class, eula).setup().get();
        ((CheckBox) agreement.findViewById(R.id.privacy_checkbox)).setChecked(true);
        assertFalse(agreement.findViewById(R.id.continue_btn).isEnabled());
        ((CheckBox) agreement.findViewById(R.id.eula_checkbox)).setChecked(true);
        assertTrue(agreement.findViewById(R.id.continue_btn).isEnabled());

        // Agreed: the home screen restarts, and the next start goes straight to home.
        HomeActivity.IS_EULA_LOADED = false;
        HomeActivity restarted = AppHost.startPastEula();
        assertTrue(AppUtils2.isEulaAccepted());
        assertFalse(restarted.isFinishing());
        Intent next = shadowOf(AppHost.launch().get()).getNextStartedActivity();
        assertTrue(next == null || next.getComponent() == null);
    }
    @Test
    public void theHomeScreenShowsItsEntriesTheSignedOutDrawerAndTheCoachMarksOnce() throws Exception {
        HomeActivity home = AppHost.startPastEula();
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
        assertFalse(drawer.findItem(R.id.nav_my_preferences).isVisible());
        assertFalse(drawer.findItem(R.id.nav_print_by_xerox).isVisible());

        // Print opens the sheet of sources (files, camera, clipboard for a signed-out user).
        home.findViewById(R.id.btn_home_print).performClick();
        RecyclerView sources = home.findViewById(R.id.print_from_options);
        assertEquals(3, sources.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.overcast).isShown());

        // The coach marks start on the first start past the licence: Print, then Scan on Next.
        View marks = home.findViewById(731);
        assertEquals(home.getString(R.string.SDE_PRINT), ((TextView) marks.findViewById(R.id.title)).getText().toString());
        marks.findViewById(R.id.forwardButton).performClick();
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
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pictures[page], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        assertTrue(pages.findViewById(R.id.page_indicator).isShown());
        assertFalse(pages.findViewById(R.id.get_started_button).isShown());
    }
}
