package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import com.cymelia.printingmanager.PrintingManager;

import controls.MediaSelectionActivity;

/**
 * Issue 5: printing to a local printer (ippeveprinter, LocalPrinterHost) from the app's start,
 * with the options the printer offers, and what becomes of the job.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPrintingTest {
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    private static final ComponentName FILES_APP = new ComponentName("com.example.files", "com.example.files.Pick");

    @BeforeClass
    public static void androidBindsServices() {
        LocalPrinterHost.bindRealServices(true);
    }

    @AfterClass
    public static void done() throws Exception {
        LocalPrinterHost.bindRealServices(false);
        LocalPrinterHost.stop();
    }

    @Before
    public void printerOnTheNetwork() throws Exception {
        LocalPrinterHost.start(LocalPrinterHost.Printer.FULL);
        LocalPrinterHost.freshProcess();
    }

    @After
    public void discoveryStops() {
        AppUtils2.getDiscoveryManager(RuntimeEnvironment.getApplication()).stopDiscovery();
    }

    /** The printer added by address, which makes it the default; a files app on the phone. */
    private static void setUpPhone() throws Exception {
        LocalPrinterHost.addByAddress(LocalPrinterHost.openLocalPrinters().get(), LocalPrinterHost.ADDRESS);
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(FILES_APP);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        packages.addIntentFilterForActivity(FILES_APP, filter);
    }

    /** Home, Print, Files: the files app picks the document; the print screen has the printer's options. */
    private static PrintJobActivity printFromFiles(File document) throws Exception {
        HomeActivity home = LocalPrinterHost.home();
        home.findViewById(R.id.btn_home_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView printFrom = home.findViewById(R.id.print_from_options);
        printFrom.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(apps.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = LocalPrinterHost.started(home, FILES_APP.getClassName());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        shadowOf(Looper.getMainLooper()).idle();
        PrintJobActivity print = Robolectric.buildActivity(PrintJobActivity.class,
                LocalPrinterHost.started(home, PrintJobActivity.class)).setup().get();
        assertTrue(LocalPrinterHost.waitFor(() -> print.findViewById(R.id.btnPrintJob).isEnabled(), 20000));
        return print;
    }

    private static void toggle(PrintJobActivity print, int cell) {
        CompoundButton button = print.findViewById(cell).findViewById(R.id.ctrl_po_toggle);
        button.setChecked(!button.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Media, then the size of that name in the list. */
    private static void pickMedia(PrintJobActivity print, String name) {
        print.findViewById(R.id.media_selector).performClick();
        Intent media = LocalPrinterHost.started(print, MediaSelectionActivity.class);
        ActivityController<MediaSelectionActivity> sizes = Robolectric.buildActivity(MediaSelectionActivity.class, media).setup();
        RecyclerView list = sizes.get().findViewById(R.id.media_size_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (LocalPrinterHost.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(print).receiveResult(media, shadowOf(sizes.get()).getResultCode(), shadowOf(sizes.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Print, then what the printer's next job asked for. */
    private static String print(PrintJobActivity print, int jobsBefore) throws Exception {
        print.findViewById(R.id.btnPrintJob).performClick();
        assertTrue("the printer got the job", LocalPrinterHost.waitFor(() -> LocalPrinterHost.jobs().size() > jobsBefore, 30000));
        return LocalPrinterHost.jobs().get(jobsBefore);
    }

    @Test
    public void aPdfPrintsWithTheChosenOptionsAndAJpegGoesToThePhonesPdfConversion() throws Exception {
        setUpPhone();
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "report.pdf");
        Files.write(pdf.toPath(), PDF);
        PrintJobActivity print = printFromFiles(pdf);
        assertEquals(View.GONE, print.findViewById(R.id.page_range_layout).getVisibility());
        print.findViewById(R.id.number_copies_incr).performClick();
        toggle(print, R.id.options_color);
        toggle(print, R.id.options_two_sided);
        pickMedia(print, "A4");
        String job = print(print, 0);
        for (String asked : new String[]{"IPP_COPIES=2", "IPP_PRINT_COLOR_MODE=monochrome", "IPP_SIDES=two-sided-long-edge",
                "x-dimension=21000 y-dimension=29700", "IPP_DOCUMENT_FORMAT_SUPPLIED=application/pdf", "IPP_JOB_NAME=report.pdf"}) {
            assertTrue(asked + " in " + job, job.contains(asked));
        }
        assertEquals(print.getString(R.string.YOUR_JOB_HAS_BEEN_SUBMITTED), LocalPrinterHost.snackbar(print));

        File jpeg = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg");
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", jpeg);
        print = printFromFiles(jpeg);
        print.findViewById(R.id.btnPrintJob).performClick();
        // The printer takes JPEG, yet the app makes a PDF of it on the phone (PdfConversionTask), and
        // prints that: Robolectric has no PDF writer (PdfDocument), so the job ends here.
        TextView status = print.findViewById(R.id.local_process_indication);
        String converting = print.getString(R.string.SDE_BUSY_CONVERTING_FILE);
        assertTrue(LocalPrinterHost.waitFor(() -> converting.contentEquals(status.getText()), 20000));
        assertEquals(1, LocalPrinterHost.jobs().size());
    }

    @Test
    public void theJobIsFollowedInTheHistoryAndItsDetailsAndACancelAtThePrinterShows() throws Exception {
        setUpPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        new com.cymelia.XrxSecurity.AuthSettings(RuntimeEnvironment.getApplication()).setPushNotificationsEnabled(true);
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "report.pdf");
        Files.write(pdf.toPath(), PDF);
        Files.write(LocalPrinterHost.HOLD.toPath(), new byte[0]);
        String job = print(printFromFiles(pdf), 0);
        // Cancelled on the printer's panel while it prints; the app's poll finds it cancelled.
        LocalPrinterHost.cancelAtPrinter(LocalPrinterHost.jobId(job));
        LocalPrinterHost.HOLD.delete();

        HomeActivity home = LocalPrinterHost.home();
        home.findViewById(R.id.home_nav_job_status).performClick();
        JobStatusActivity status = Robolectric.buildActivity(JobStatusActivity.class,
                LocalPrinterHost.started(home, JobStatusActivity.class)).setup().get();
        RecyclerView history = status.findViewById(R.id.history_list);
        String cancelled = String.valueOf(PrintingManager.JOB_INFO_STATE_CANCELLED);
        assertTrue(LocalPrinterHost.waitFor(() -> LocalPrinterHost.texts(history).contains(cancelled), 30000));
        assertTrue(LocalPrinterHost.texts(history).containsAll(List.of("report.pdf", "Xerox WorkCentre 7855")));
        android.app.Notification notification = shadowOf((android.app.NotificationManager) home.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(String.valueOf(shadowOf(notification).getContentText()).contains(home.getString(R.string.SDE_CANCELLED)));

        history.getChildAt(0).performClick();
        JobDetailsActivity details = Robolectric.buildActivity(LocalPrintJobDetailsActivity.class,
                LocalPrinterHost.started(status, LocalPrintJobDetailsActivity.class)).setup().get();
        List<String> shown = LocalPrinterHost.texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("report.pdf", details.getString(R.string.SDE_CANCELLED),
                "Xerox WorkCentre 7855", "Room 101")));
    }

    @Test
    public void aDocumentOpenedFromAnotherAppOpensThePrintScreenWithIt() throws Exception {
        setUpPhone();
        File document = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "minutes.pdf");
        Files.write(document.toPath(), PDF);
        // A files app opens the document with this app: Android starts the home screen with it.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(document), "application/pdf");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        PrintJobActivity print = Robolectric.buildActivity(PrintJobActivity.class,
                LocalPrinterHost.started(home, PrintJobActivity.class)).setup().get();
        assertTrue(LocalPrinterHost.texts(print.findViewById(R.id.job_info)).contains("minutes.pdf"));
        assertTrue(LocalPrinterHost.waitFor(() -> print.findViewById(R.id.btnPrintJob).isEnabled(), 20000));
        assertTrue(print(print, 0).contains("IPP_JOB_NAME=minutes.pdf"));
    }

    @Test
    public void stapleAndSecurePrintAppearWhereThePrinterOffersThemAndReachTheJob() throws Exception {
        setUpPhone();
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "report.pdf");
        Files.write(pdf.toPath(), PDF);
        PrintJobActivity print = printFromFiles(pdf);
        assertEquals(View.VISIBLE, print.findViewById(R.id.options_stapled).getVisibility());
        assertEquals(View.VISIBLE, print.findViewById(R.id.secure_print_dialog).getVisibility());
        assertEquals(View.GONE, print.findViewById(R.id.accounting_dialog).getVisibility());
        toggle(print, R.id.options_stapled);
        print.findViewById(R.id.secure_print_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog code = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) code.findViewById(R.id.ctrl_secure_code)).setText("4711");
        code.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String job = print(print, 0);
        assertTrue(job, job.contains("IPP_FINISHINGS=staple"));
        // The passcode travels in the job ticket (XPIF) ahead of the document.
        assertTrue(LocalPrinterHost.document(LocalPrinterHost.jobId(job)).contains("<secure-print-passcode syntax=\"text\">4711</secure-print-passcode>"));

        // A printer without them: no staple, secure print, colour or two-sided cells.
        LocalPrinterHost.start(LocalPrinterHost.Printer.PLAIN);
        print = printFromFiles(pdf);
        for (int cell : new int[]{R.id.options_stapled, R.id.secure_print_dialog, R.id.accounting_dialog,
                R.id.options_color, R.id.options_two_sided}) {
            assertEquals(View.GONE, print.findViewById(cell).getVisibility());
        }
        job = print(print, 0);
        assertTrue(job, job.contains("IPP_FINISHINGS=none") && job.contains("IPP_SIDES=one-sided"));
    }
}
