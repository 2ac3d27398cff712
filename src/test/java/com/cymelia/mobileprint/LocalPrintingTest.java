/*
 * Prints through the app under Robolectric to a local printer that LocalPrinterHost serves, and
 * checks what reaches the printer and what the app shows afterwards. Documents come from a files
 * app registered only with the package manager, are opened or shared from another app, or come
 * from the clipboard. What is checked includes the job's IPP attributes, the job ticket, the job's
 * status in the history, its details screen and a notification. Most tests first add the printer
 * by address, which makes it the default, then walk Home, Print and the files chooser to a print
 * screen whose Print button has become enabled. Clicking Print then waits for the printer's job
 * list to grow and reads the new job's attribute text by its index. Each test starts with the
 * printer in its FULL form and a fresh process, and discovery is stopped after each test.
 */
package com.cymelia.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import com.cymelia.standin.cloud.CloudServer;

import controls.MediaSelectionActivity;

/**
 * Printing to a local printer (ippeveprinter, LocalPrinterHost) from the app's start,
 * with the options the printer offers, and what becomes of the job.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPrintingTest {
    /**
     * A minimal one-page PDF as US-ASCII bytes: a catalog, a page tree, one page of 612 by 792
     * points (US Letter) and a trailer. Tests write it to files and print it.
     */
    static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
    /**
     * A files app that exists only as a package-manager entry added in setUpPhone. No activity of
     * it ever runs, so printFromFiles hands back its pick result itself.
     */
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
        // Adds the printer through the local printers screen, which also makes it the default that
        // the print screen uses.
        LocalPrinterHost.addByAddress(LocalPrinterHost.openLocalPrinters().get(), LocalPrinterHost.ADDRESS);
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The filter is for ACTION_GET_CONTENT with any type. CATEGORY_DEFAULT is needed because
        // implicit intents resolve only to activities that declare it.
        packages.addActivityIfNotPresent(FILES_APP);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        packages.addIntentFilterForActivity(FILES_APP, filter);
    }

    /** Home, Print, Files: the files app picks the document; the print screen has the printer's options. */
    private static PrintJobActivity printFromFiles(File document) throws Exception {
        HomeActivity home = LocalPrinterHost.home();
        // Print on the home screen shows the print-from options. Child 0 leads to the app chooser
        // here, and child 2 is the clipboard in another test.
        home.findViewById(R.id.btn_home_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView printFrom = home.findViewById(R.id.print_from_options);
        printFrom.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chooser is a framework AlertDialog; item 0 is expected to be the files app
        // registered in setUpPhone.
        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(apps.getListView()).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent sent to the files app is found by its class name. receiveResult then answers
        // it with RESULT_OK and the document's file URI, as if the files app had returned it.
        Intent pick = LocalPrinterHost.started(home, FILES_APP.getClassName());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        shadowOf(Looper.getMainLooper()).idle();
        // The print screen is built from the intent home started after the pick. The test then
        // waits until Print is enabled, when the printer's options are in place.
        PrintJobActivity print = Robolectric.buildActivity(PrintJobActivity.class,
                LocalPrinterHost.started(home, PrintJobActivity.class)).setup().get();
        assertTrue(LocalPrinterHost.waitFor(() -> print.findViewById(R.id.btnPrintJob).isEnabled(), 20000));
        return print;
    }

    /**
     * Flips the switch inside one options cell (each cell has its own ctrl_po_toggle) and idles
     * the looper, so work posted by the change runs before the next step.
     */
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

    /** A document in the phone's storage, where a files app offers it. */
    private static File document(String name, byte[] content) throws java.io.IOException {
        // The external cache is also where SharedFiles reads from, so a file written here by name
        // can be reached either way.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** Secure print (its cell shown), a passcode, OK: the passcode dialog. */
    static androidx.appcompat.app.AlertDialog enterPasscode(PrintJobActivity print, String passcode) throws InterruptedException {
        // The latest dialog is taken to be the passcode dialog. It is returned so callers can see
        // whether OK closed it, since a refused passcode leaves it showing.
        CloudSession.click(print, R.id.secure_print_dialog);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog code = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) code.findViewById(R.id.ctrl_secure_code)).setText(passcode);
        code.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    /** Print, then what the printer's next job asked for. */
    private static String print(PrintJobActivity print, int jobsBefore) throws Exception {
        // jobsBefore is the number of jobs the printer held before the click. The test waits for
        // the list to grow past it, and index jobsBefore is then this job; for example, 1 for the
        // second job in aDocumentOpenedFromAnotherApp.
        print.findViewById(R.id.btnPrintJob).performClick();
        assertTrue("the printer got the job", LocalPrinterHost.waitFor(() -> LocalPrinterHost.jobs().size() > jobsBefore, 30000));
        return LocalPrinterHost.jobs().get(jobsBefore);
    }

    @Test
    public void aPdfPrintsWithTheChosenOptionsAndAJpegGoesToThePhonesPdfConversion() throws Exception {
        setUpPhone();
        File pdf = document("report.pdf", PDF);
        PrintJobActivity print = printFromFiles(pdf);
        assertEquals(View.GONE, print.findViewById(R.id.page_range_layout).getVisibility());
        // One click raises copies to 2, and the toggles turn colour off and two-sided on, as the
        // asked-for attributes below show.
        print.findViewById(R.id.number_copies_incr).performClick();
        toggle(print, R.id.options_color);
        toggle(print, R.id.options_two_sided);
        // The printer takes both edges, so the edge choice shows.
        assertTrue(print.findViewById(R.id.options_rotation_pref_layout).isShown());
        // A4 must arrive as 21000 by 29700, IPP's hundredths of a millimetre, that is 210 by 297
        // mm.
        pickMedia(print, "A4");
        String job = print(print, 0);
        for (String asked : new String[]{"IPP_COPIES=2", "IPP_PRINT_COLOR_MODE=monochrome", "IPP_SIDES=two-sided-long-edge",
                "x-dimension=21000 y-dimension=29700", "IPP_DOCUMENT_FORMAT_SUPPLIED=application/pdf", "IPP_JOB_NAME=report.pdf"}) {
            assertTrue(asked + " in " + job, job.contains(asked));
        }
        // A copy that can be used in the lambda, because print is reassigned for the JPEG below.
        PrintJobActivity printed = print;
        String submitted = print.getString(R.string.YOUR_JOB_HAS_BEEN_SUBMITTED);
        assertTrue(LocalPrinterHost.waitFor(() -> submitted.equals(LocalPrinterHost.snackbar(printed)), 10000));

        File jpeg = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo.jpg");
        // A 60 by 90 RGB image, black because its pixels start at zero, written as a real JPEG by
        // ImageIO on the JVM.
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", jpeg);
        print = printFromFiles(jpeg);
        print.findViewById(R.id.btnPrintJob).performClick();
        // The printer takes JPEG, yet the app makes a PDF of it on the phone (PdfConversionTask), and
        // prints that: Robolectric has no PDF writer (PdfDocument), so the job ends here.
        TextView status = print.findViewById(R.id.local_process_indication);
        String converting = print.getString(R.string.SDE_BUSY_CONVERTING_FILE);
        assertTrue(LocalPrinterHost.waitFor(() -> converting.contentEquals(status.getText()), 20000));
        // Still one job: the JPEG never reaches the printer.
        assertEquals(1, LocalPrinterHost.jobs().size());
    }

    @Test
    public void theJobIsFollowedInTheHistoryAndItsDetailsAndACancelAtThePrinterShows() throws Exception {
        setUpPhone();
        // Both the notification permission and the app's push setting are turned on, so the status
        // change posts the notification read at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        new com.cymelia.XrxSecurity.AuthSettings(RuntimeEnvironment.getApplication()).setPushNotificationsEnabled(true);
        File pdf = document("report.pdf", PDF);
        // The empty HOLD file exists only between the print and the cancel, so the job is still at
        // the printer when it is cancelled there.
        Files.write(LocalPrinterHost.HOLD.toPath(), new byte[0]);
        String job = print(printFromFiles(pdf), 0);
        // Cancelled on the printer's panel while it prints; the app's poll finds it cancelled.
        LocalPrinterHost.cancelAtPrinter(LocalPrinterHost.jobId(job));
        LocalPrinterHost.HOLD.delete();

        // Home, Job status: the Local tab.
        HomeActivity home = LocalPrinterHost.home();
        home.findViewById(R.id.home_nav_job_status).performClick();
        JobStatusActivity status = Robolectric.buildActivity(JobStatusActivity.class,
                LocalPrinterHost.started(home, JobStatusActivity.class)).setup().get();
        RecyclerView history = status.findViewById(R.id.history_list);
        String cancelled = home.getString(R.string.SDE_CANCELLED);
        // The list lays its rows out at the next frame: the clock moves on with each look.
        assertTrue(LocalPrinterHost.texts(history).toString(), LocalPrinterHost.waitFor(() -> {
            // Each poll moves the main looper's clock on by 50 ms, so pending layout and posted
            // updates run. The history text is the failure message.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return LocalPrinterHost.texts(history).contains(cancelled);
        }, 30000));
        assertTrue(LocalPrinterHost.texts(history).containsAll(List.of("report.pdf", "Xerox WorkCentre 7855")));
        // The first notification posted must carry the cancelled status text.
        android.app.Notification notification = shadowOf((android.app.NotificationManager) home.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(String.valueOf(shadowOf(notification).getContentText()).contains(home.getString(R.string.SDE_CANCELLED)));

        // Tapping the first history row starts LocalPrintJobDetailsActivity, held here through its
        // JobDetailsActivity type.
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
        File document = document("minutes.pdf", PDF);
        // A files app opens the document with this app: Android starts the home screen with it.
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(document), "application/pdf");
        // Home built with an ACTION_VIEW intent for the file starts the print screen with that
        // document, skipping the Print and Files steps.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        PrintJobActivity print = Robolectric.buildActivity(PrintJobActivity.class,
                LocalPrinterHost.started(home, PrintJobActivity.class)).setup().get();
        // job_info names the document before anything is printed.
        assertTrue(LocalPrinterHost.texts(print.findViewById(R.id.job_info)).contains("minutes.pdf"));
        assertTrue(LocalPrinterHost.waitFor(() -> print.findViewById(R.id.btnPrintJob).isEnabled(), 20000));
        assertTrue(print(print, 0).contains("IPP_JOB_NAME=minutes.pdf"));

        // Another app shares one through its content provider: the app copies it in and prints the copy.
        document("agenda.pdf", PDF);
        // Registers SharedFiles under the authority of the share URI. agenda.pdf was written to
        // the cache just before, where openFile finds it by the URI's last segment.
        Robolectric.setupContentProvider(SharedFiles.class, "com.example.files.documents");
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.files.documents/agenda.pdf"));
        home = Robolectric.buildActivity(HomeActivity.class, share).setup().get();
        PrintJobActivity shared = Robolectric.buildActivity(PrintJobActivity.class,
                LocalPrinterHost.started(home, PrintJobActivity.class)).setup().get();
        assertTrue(LocalPrinterHost.waitFor(() -> shared.findViewById(R.id.btnPrintJob).isEnabled(), 20000));
        // jobsBefore is 1, because minutes.pdf was this test's first job.
        assertTrue(print(shared, 1).contains("IPP_JOB_NAME=agenda.pdf"));
    }

    /** Another app's provider: its documents, files of the phone's storage, by name. */
    public static class SharedFiles extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets one row whose _display_name column is the URI's last segment;
            // projection, selection and order are ignored. That column is where a client reads a
            // shared file's name.
            android.database.MatrixCursor row = new android.database.MatrixCursor(new String[]{"_display_name"});
            row.addRow(new Object[]{uri.getLastPathSegment()});
            return row;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the cache file of that name read-only, whatever mode is asked for. A file that
            // does not exist throws FileNotFoundException.
            return android.os.ParcelFileDescriptor.open(new File(getContext().getExternalCacheDir(), uri.getLastPathSegment()),
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PDF.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // Nothing can be written: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Robolectric has no web engine: the WebView's page is captured as a blank picture of a page's size. */
    @Implements(WebView.class)
    public static class DrawnWebView extends ShadowWebView {
        @Implementation
        protected Picture capturePicture() {
            // Records nothing into a 320 by 480 picture, so the clipboard screen gets a Picture of
            // a fixed size to make its page image from.
            Picture picture = new Picture();
            picture.beginRecording(320, 480);
            picture.endRecording();
            return picture;
        }
    }

    /**
     * DrawnWebView replaces the WebView shadow for this test only.
     */
    @Test
    @Config(shadows = DrawnWebView.class)
    public void theClipboardsTextIsShownAndItsPagePrintedAsAPicture() throws Exception {
        setUpPhone();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a colon and angle brackets. The page shows them escaped as HTML, and the
        // job name turns each of them into an underscore and ends in .jpg, as the assertions below
        // check.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "Meeting at 10: room <B>"));
        HomeActivity home = LocalPrinterHost.home();
        home.findViewById(R.id.btn_home_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView printFrom = home.findViewById(R.id.print_from_options);
        printFrom.getChildAt(2).performClick();
        ActivityController<ClipboardActivity> screen = Robolectric.buildActivity(ClipboardActivity.class,
                LocalPrinterHost.started(home, ClipboardActivity.class)).setup();
        WebView page = screen.get().findViewById(R.id.clipboard_webview);
        // Runs the page-load callbacks, gives the window focus and idles the looper, before
        // reading what was loaded and opening the print menu.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        screen.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Meeting at 10: room &lt;B&gt;"));
        shadowOf(screen.get()).clickMenuItem(R.id.menu_print);
        PrintJobActivity print = Robolectric.buildActivity(PrintJobActivity.class,
                LocalPrinterHost.awaitStarted(screen.get(), PrintJobActivity.class)).setup().get();
        assertTrue(LocalPrinterHost.texts(print.findViewById(R.id.job_info)).contains("Meeting at 10_ room _B_.jpg"));
        assertTrue(LocalPrinterHost.waitFor(() -> print.findViewById(R.id.btnPrintJob).isEnabled(), 20000));
        print.findViewById(R.id.btnPrintJob).performClick();
        // The page is a JPEG: as with a photo, the phone makes a PDF of it, which Robolectric cannot write.
        TextView status = print.findViewById(R.id.local_process_indication);
        String converting = print.getString(R.string.SDE_BUSY_CONVERTING_FILE);
        assertTrue(LocalPrinterHost.waitFor(() -> converting.contentEquals(status.getText()), 20000));
    }

    @Test
    public void aDocumentConvertedInTheCloudForThePrinterAsksItsSnmpAgentForItsSysObjectId() throws Exception {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        CloudServer server = CloudSession.startServer();
        try {
            // Signing in comes first: without it, text is refused with the log-in prompt (see
            // aShortPasscodeAFileThePhoneCannotPrint).
            CloudSession.signIn(LocalPrinterHost.home(), server);
            setUpPhone();
            File text = document("notes.txt", "Agenda".getBytes(StandardCharsets.UTF_8));
            PrintJobActivity print = printFromFiles(text);
            print.findViewById(R.id.btnPrintJob).performClick();
            // The phone cannot print text: the user agrees to its conversion in the cloud.
            assertTrue(LocalPrinterHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog, 20000));
            androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(LocalPrinterHost.texts(ask.getWindow().getDecorView()).contains(print.getString(R.string.SDE_DOCUMENT_CONVERSION)));
            ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // snmpd on the printer's address (127.0.0.1) answers with its sysObjectID, which goes with the conversion.
            assertTrue(LocalPrinterHost.waitFor(() -> ShadowLog.getLogsForTag("SysObjIdTask").stream().anyMatch(
                    log -> log.msg.endsWith("found for 127.0.0.1: 1.3.6.1.4.1.8072.3.2.10")), 20000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aShortPasscodeAFileThePhoneCannotPrintAndASilentPrinterAreRefused() throws Exception {
        setUpPhone();
        File text = document("notes.txt", "Agenda".getBytes(StandardCharsets.UTF_8));
        PrintJobActivity print = printFromFiles(text);
        // 12 is under the printer's minimum, so OK leaves the dialog showing, and it is then
        // cancelled.
        androidx.appcompat.app.AlertDialog code = enterPasscode(print, "12");
        assertTrue("a passcode under the printer's minimum is not taken", code.isShowing());
        code.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Text is printed only through the cloud's conversion, for a signed-in user.
        print.findViewById(R.id.btnPrintJob).performClick();
        String logIn = print.getString(R.string.SDE_PLEASE_LOG_PRINT);
        // Without sign-in, printing the text file ends in a snackbar asking the user to log in.
        assertTrue(LocalPrinterHost.waitFor(() -> logIn.equals(LocalPrinterHost.snackbar(print)), 20000));

        File pdf = document("report.pdf", PDF);
        PrintJobActivity again = printFromFiles(pdf);
        // The printer stops after the print screen has its options, so Print is enabled, yet the
        // send fails with not-responding and the printer records no job.
        LocalPrinterHost.stop();
        again.findViewById(R.id.btnPrintJob).performClick();
        String silent = again.getString(R.string.SDE_PRINTER_NOT_RESPONDING);
        assertTrue(LocalPrinterHost.waitFor(() -> silent.equals(LocalPrinterHost.snackbar(again)), 30000));
        assertEquals(0, LocalPrinterHost.jobs().size());
    }

    @Test
    public void stapleAndSecurePrintAppearWhereThePrinterOffersThemAndReachTheJob() throws Exception {
        setUpPhone();
        File pdf = document("report.pdf", PDF);
        PrintJobActivity print = printFromFiles(pdf);
        // The FULL printer offers staple and secure print but not accounting.
        assertEquals(View.VISIBLE, print.findViewById(R.id.options_stapled).getVisibility());
        assertEquals(View.VISIBLE, print.findViewById(R.id.secure_print_dialog).getVisibility());
        assertEquals(View.GONE, print.findViewById(R.id.accounting_dialog).getVisibility());
        toggle(print, R.id.options_stapled);
        enterPasscode(print, "4711");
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
        // Without those cells the job asks for no finishing and a single side.
        assertTrue(job, job.contains("IPP_FINISHINGS=none") && job.contains("IPP_SIDES=one-sided"));
    }
}
