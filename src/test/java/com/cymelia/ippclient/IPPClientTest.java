/*
 * Each test gets a fresh IPPService, registered with the Robolectric shadow so that
 * IPPClient.BindService connects to it, and an identification handler tagged "test". Attribute and
 * identify answers land in the attributes queue. Print, status and cancel results land in the
 * PrintingClient's queue. The printer process is started once for the whole class.
 */
package com.cymelia.ippclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.cymelia.ippclient.dataTypes.external.IPPCancelRequest;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IPP client against a real printer (ippeveprinter): IPPClient binds IPPService as the app
 * does, and the answers come back through the client's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class IPPClientTest {
    /**
     * A minimal one-page PDF whose media box is 612 by 792 points, that is 8.5 by 11 inches.
     */
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    private ServiceController<IPPService> service;
    private IPPClient client;
    private PrintingClient printing;
    private IPPClient.IPPGetDeviceAttributesCallback attributesCallback;
    private IPPClient.PrinterIdentificationHandler handler;
    private final BlockingQueue<Object[]> attributes = new LinkedBlockingQueue<>();

    /** The printing client that IPPService reports print, status and cancel results to. */
    static class PrintingClient extends ContextWrapper implements IPPClient.IPPClientCallbacks {
        /**
         * Each entry starts with the callback kind, followed by the callback's arguments in order.
         */
        final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

        PrintingClient(Application application) {
            super(application);
        }

        public void PrintJobInfoCallback(String printerAddr, IPPPrintJobInfo result, int status) {
            // The status lands at index 2, which the tests compare with 1000 for success.
            results.add(new Object[]{"job", result, status});
        }

        public void CancelScanJobCallback(int operation, int results) {
        }

        public void CancelPrintJobCallback(int operation, int status) {
            // The tests find the result code at index 1 and the job id at index 2.
            results.add(new Object[]{"cancel", operation, status});
        }

        public void ExceptionCallback(String trackingCode) {
            results.add(new Object[]{"exception", trackingCode});
        }
    }

    @BeforeClass
    public static void startPrinter() throws Exception {
        // Starts the printer once, before any test, so every test in the class talks to the same
        // printer.
        IppEvePrinter.start();
    }

    @Before
    public void bind() {
        Application application = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(IPPService.class).create();
        // Hands the service's binder to the shadow application, so a bindService call for
        // IPPService connects to this service instance.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, IPPService.class),
                service.get().onBind(new Intent(application, IPPService.class)));
        printing = new PrintingClient(application);
        client = new IPPClient(application);
        // Attached before binding, so the printing client is in place when the connection is made.
        client.AttachPrintingClient(printing);
        // The printing client reaches the service when the connection is made.
        client.BindService(application);
        // Runs the queued service-connection callback, so the client is bound before any request
        // is made.
        shadowOf(Looper.getMainLooper()).idle();
        // The handler holds its callback weakly, as the app's screens are held: keep it here.
        attributesCallback = new IPPClient.IPPGetDeviceAttributesCallback() {
            public void onGetDeviceAttributesFailure(String printerAddress, int msg) {
                attributes.add(new Object[]{printerAddress, msg});
            }

            public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo printerInfo, int msg) {
                attributes.add(new Object[]{printerInfo, msg});
            }
        };
        // Registered under the tag "test", which unbind uses to remove it after each test.
        handler = new IPPClient.PrinterIdentificationHandler(attributesCallback, "test");
        client.attachIdentificationCallback(handler);
    }

    @After
    public void unbind() {
        client.removeIdentificationHandler("test");
    }

    /** Waits for an answer that comes through the main looper. */
    private Object[] nextAttributes() throws InterruptedException {
        // Up to 600 polls of 100 ms, about 60 seconds in all. The main looper is idled before each
        // poll because these answers are delivered through it.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] answer = attributes.poll(100, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer from the IPP client");
    }

    private Object[] nextResult() throws InterruptedException {
        // Unlike nextAttributes, this does not idle the main looper; it simply waits up to 60
        // seconds for a result.
        Object[] result = printing.results.poll(60, TimeUnit.SECONDS);
        assertNotNull("no result from the IPP client", result);
        return result;
    }

    private XeroxLocalDeviceInfo printer() {
        // A bare device with only address, name and port, for requests that do not need
        // capabilities read from the printer first.
        XeroxLocalDeviceInfo printer = new XeroxLocalDeviceInfo();
        printer.PrinterAddress = IppEvePrinter.ADDRESS;
        printer.DeviceName = "Test Printer";
        printer.IppPort = IppEvePrinter.PORT;
        return printer;
    }

    @Test
    public void readsThePrinterPrintsFollowsAndCancelsAJob() throws Exception {
        // The address is registered with the handler before every request whose answer should
        // reach attributesCallback, and again before identifyPrinter.
        handler.addRequestAddress(IppEvePrinter.ADDRESS);
        client.GetPrinterDeviceInformation(IppEvePrinter.ADDRESS, false, false, IppEvePrinter.PORT, false);
        Object[] answer = nextAttributes();
        assertEquals(1000, answer[1]);
        XeroxLocalDeviceInfo info = (XeroxLocalDeviceInfo) answer[0];
        assertEquals("Test Printer", info.DeviceName);
        // 631 is the standard IPP port.
        assertEquals(631, info.IppPort);
        assertTrue(info.DeviceCapabilities.devCapsObtained);
        assertTrue(info.DeviceCapabilities.DeviceSidesSupported.contains("two-sided-long-edge"));
        assertTrue(info.SupportedPDLs, info.DeviceCapabilities.DeviceOutputDocumentFormatSupported.contains("application/pdf"));
        assertTrue(info.DeviceCapabilities.DeviceMediaSizeSupported.size() > 0);
        // In IPP's printer-state, 3 is idle.
        assertEquals(3, info.DeviceStatus.DeviceState);
        assertTrue(info.DeviceStatus.DeviceIsAcceptingJobs);

        IPPPrintSettings settings = new IPPPrintSettings();
        settings.requestingUserName = "tester";
        settings.jobName = "report";
        settings.documentFormat = "application/pdf";
        settings.copies = 2;
        // A sides value the printer was just shown to support.
        settings.sides = "two-sided-long-edge";
        settings.trackingCode = "track-1";
        client.SendPrintJob(info, settings, new ByteArrayInputStream(PDF), new StringWriter(), false, false);
        Object[] printed = nextResult();
        assertEquals("job", printed[0]);
        assertEquals(1000, printed[2]);
        IPPPrintJobInfo job = (IPPPrintJobInfo) printed[1];
        assertEquals("track-1", job.trackingCode);
        // IPP job ids are positive integers.
        assertTrue(job.JobId > 0);
        assertNotNull(job.JobStatus.JobState);

        IPPGetJobInfoSettings query = new IPPGetJobInfoSettings();
        query.JobId = job.JobId;
        query.Port = IppEvePrinter.PORT;
        query.TrackingCode = "track-1";
        client.GetPrintJobInfo(null, IppEvePrinter.ADDRESS, query, false, false);
        Object[] state = nextResult();
        assertEquals(1000, state[2]);
        IPPPrintJobInfo followed = (IPPPrintJobInfo) state[1];
        assertEquals(job.JobId, followed.JobId);
        assertEquals("report", followed.JobName);
        assertNotNull(followed.JobStatus.JobState);

        IPPCancelRequest cancel = new IPPCancelRequest();
        cancel.JobId = job.JobId;
        cancel.RequestingUserName = "tester";
        client.CancelPrintJob(IppEvePrinter.ADDRESS, info, cancel, false, false);
        Object[] cancelled = nextResult();
        assertEquals("cancel", cancelled[0]);
        // Code 1000 and the id of the job that was cancelled.
        assertEquals(1000, cancelled[1]);
        assertEquals(job.JobId, cancelled[2]);

        handler.addRequestAddress(IppEvePrinter.ADDRESS);
        // "display" and "sound" are IPP identify-actions keywords. The answer carries no device
        // info (null) and the success code 1000.
        client.identifyPrinter(IppEvePrinter.ADDRESS, Arrays.asList("display", "sound"), false, false, IppEvePrinter.PORT);
        Object[] identified = nextAttributes();
        assertNull(identified[0]);
        assertEquals(1000, identified[1]);

        // Files spooled for the job are named with its id followed by "-"; exactly one is expected
        // even though copies was 2.
        File[] spooled = IppEvePrinter.SPOOL.listFiles((dir, name) -> name.startsWith(job.JobId + "-"));
        assertTrue(spooled != null && spooled.length == 1);
    }

    @Test
    public void reportsTheIppErrorStatusOfARequest() throws Exception {
        IPPCancelRequest cancel = new IPPCancelRequest();
        // A job id that the printer has not issued.
        cancel.JobId = 999999;
        client.CancelPrintJob(IppEvePrinter.ADDRESS, printer(), cancel, false, false);
        // client-error-not-found (0x0406) comes back as 1004
        Object[] notFound = nextResult();
        assertEquals("cancel", notFound[0]);
        assertEquals(1004, notFound[1]);
        assertEquals(999999, notFound[2]);

        IPPPrintSettings settings = new IPPPrintSettings();
        // An unknown document format, so the job is refused with 1001, yet the tracking code is
        // still echoed in the result.
        settings.documentFormat = "application/x-unknown";
        settings.trackingCode = "track-2";
        client.SendPrintJob(printer(), settings, new ByteArrayInputStream(PDF), new StringWriter(), false, false);
        Object[] refused = nextResult();
        assertEquals("job", refused[0]);
        assertEquals(1001, refused[2]);
        assertEquals("track-2", ((IPPPrintJobInfo) refused[1]).trackingCode);
    }

    @Test
    public void aPrinterThatDoesNotAnswerOrIsNotTrustedReachesTheFailureCallback() throws Exception {
        // IPPS goes to port 443, where nothing listens yet: host not available.
        handler.addRequestAddress(IppEvePrinter.ADDRESS);
        client.GetPrinterDeviceInformation(IppEvePrinter.ADDRESS, true, true, 443, false);
        Object[] failure = nextAttributes();
        assertEquals(IppEvePrinter.ADDRESS, failure[0]);
        // The failure answer carries the requested address, and 1002 is the code for an
        // unreachable host.
        assertEquals(1002, failure[1]);

        // A second printer instance, now listening on 443.
        Process secure = IppEvePrinter.startSecondOn(443);
        try {
            // Its certificate is self-signed: a certificate failure, when IPPS is required ...
            handler.addRequestAddress(IppEvePrinter.ADDRESS);
            client.GetPrinterDeviceInformation(IppEvePrinter.ADDRESS, true, true, 443, false);
            assertEquals(1005, nextAttributes()[1]);
            // ... and plain IPP on port 631 when falling back is allowed.
            handler.addRequestAddress(IppEvePrinter.ADDRESS);
            // With fallback allowed, the certificate failure on 443 leads to a successful plain
            // IPP answer, reported with port 631.
            client.GetPrinterDeviceInformation(IppEvePrinter.ADDRESS, false, true, 443, true);
            Object[] answer = nextAttributes();
            assertEquals(1000, answer[1]);
            assertEquals(631, ((XeroxLocalDeviceInfo) answer[0]).IppPort);
        } finally {
            // Stopped in finally so that port 443 is freed even when an assertion fails.
            secure.destroy();
        }
    }
}
