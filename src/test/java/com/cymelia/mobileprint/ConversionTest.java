package com.cymelia.mobileprint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.cymelia.standin.cloud.CloudServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A document the local printer can't take (text) is converted by the cloud
 * service into a PDF, which the app prints over IPP (ippeveprinter, LocalPrinterHost).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {
    /**
     * The parentheses in this text make it a worked check of PDF string escaping: the first test
     * expects the converted PDF to hold the line as (Budget \(draft\)) Tj.
     */
    private static final byte[] TEXT = "Agenda\nBudget (draft)\n".getBytes(StandardCharsets.UTF_8);
    private CloudServer server;

    @BeforeClass
    public static void androidBindsServices() {
        LocalPrinterHost.bindRealServices(true);
    }

    @Before
    public void printerAndCloud() throws Exception {
        LocalPrinterHost.start(LocalPrinterHost.Printer.FULL);
        LocalPrinterHost.freshProcess();
        server = CloudSession.startServer();
        // The second test waits on the text of the upload notification, so posting notifications
        // is allowed here for every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        AppUtils2.getDiscoveryManager(RuntimeEnvironment.getApplication()).stopDiscovery();
        server.stop();
    }

    @AfterClass
    public static void done() throws Exception {
        // This undoes the bindRealServices(true) made in androidBindsServices, so later test
        // classes don't inherit it.
        LocalPrinterHost.bindRealServices(false);
        LocalPrinterHost.stop();
    }

    /** The local printer added, which makes it the default. */
    private static void addPrinter() throws Exception {
        // Per the method comment, the added printer becomes the default, so print() can press
        // Print without picking a printer.
        LocalPrinterHost.addByAddress(LocalPrinterHost.openLocalPrinters().get(), LocalPrinterHost.ADDRESS);
    }

    /** The document shared to the app by a files app; Print on the print screen the app opens. */
    private static PrintJobActivity print(String name, String type, byte[] content) throws Exception {
        // The file is written to the external cache directory and shared by file Uri, as a files
        // app would hand it over.
        File document = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Files.write(document.toPath(), content);
        Intent share = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(document))
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, share).setup().get();
        // next() waits for the intent the home screen starts and fails unless it opens
        // PrintJobActivity.
        PrintJobActivity print = CloudSession.next(home, PrintJobActivity.class);
        // The click waits until the Print button is shown and enabled.
        CloudSession.click(print, R.id.btnPrintJob);
        return print;
    }

    /** The app asks once whether documents may pass through the cloud service: OK. */
    private static void allowConversion() throws InterruptedException {
        // This waits until the newest dialog is an AlertDialog that is showing; the caller's next
        // await runs the looper after the OK click.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTextDocumentIsConvertedByTheCloudAndThePdfPrinted() throws Exception {
        CloudSession.signIn(AppHost.startPastEula(), server);
        addPrinter();
        print("notes.txt", "text/plain", TEXT);
        allowConversion();
        CloudSession.await(() -> !LocalPrinterHost.jobs().isEmpty());
        String job = LocalPrinterHost.jobs().get(0);
        // The job must arrive as a PDF while keeping the shared file's name, so the printer got
        // the converted document.
        assertTrue(job, job.contains("IPP_DOCUMENT_FORMAT_SUPPLIED=application/pdf") && job.contains("IPP_JOB_NAME=notes.txt"));
        String document = LocalPrinterHost.document(LocalPrinterHost.jobId(job));
        assertTrue(document, document.contains("%PDF") && document.contains("(Budget \\(draft\\)) Tj"));
        // Only the converted file was wanted: the job made for the conversion is deleted.
        CloudSession.await(() -> !server.documents("alice@example.com").containsKey("notes.txt"));
    }

    @Test
    public void signedOutTheAppAsksToSignInAndADocumentTheServiceCannotConvertIsReportedFailed() throws Exception {
        HomeActivity home = AppHost.startPastEula();
        addPrinter();
        PrintJobActivity signedOut = print("notes.txt", "text/plain", TEXT);
        // Signed out, the only result expected is the snackbar asking the user to sign in.
        String signIn = signedOut.getString(R.string.SDE_PLEASE_LOG_PRINT);
        CloudSession.await(() -> signIn.equals(CloudSession.snackbar(signedOut)));

        // Signed in: the service converts text, not images, and answers that it can't.
        CloudSession.signIn(home, server);
        byte[] bmp = java.util.Base64.getDecoder().decode("Qk06AAAAAAAAADYAAAAoAAAAAQAAAAEAAAABABgAAAAAAAQAAAATCwAAEwsAAAAAAAAAAAAA////AA==");
        // The bytes are shared as image/bmp, a type the service answers it can't convert.
        PrintJobActivity print = print("logo.bmp", "image/bmp", bmp);
        allowConversion();
        String failed = print.getString(R.string.SDE_SUBMISSION_FAILED);
        CloudSession.await(() -> CloudSession.notification().contains(failed));
        CloudSession.await(() -> !server.documents("alice@example.com").containsKey("logo.bmp"));
        // The failed conversion must leave the printer with no job at all.
        assertTrue(LocalPrinterHost.jobs().isEmpty());
    }
}
