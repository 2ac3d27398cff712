/*
 * Each call gets the IPPClient from the application through AppContainer. When there is no client,
 * the call does nothing and reports nothing. Attribute and identify requests first attach a
 * PrinterIdentificationHandler for one address, callback and tag, then start the client request.
 * Print and job status calls go straight to the client and register no callback here. cancel, and
 * the two methods that call it, remove the handler by its tag.
 */
package com.cymelia.mobileprint;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

/**
 * Asks a local printer over IPP, through the application's IPPClient, for its attributes, to
 * identify itself, to print or for a job's state. Attribute and identify answers go to the
 * caller's callback, registered under the caller's tag until cancelled.
 */
public class IppDeviceManager {

    private IPPClient client() {
        // The client is looked up on every call, so each request uses whichever client the
        // application holds at that moment.
        return AppContainer.getInstance().getApplication().getIppClient();
    }

    /** The handler passes on only the answers for the addresses it was given. */
    private static IPPClient.PrinterIdentificationHandler handlerFor(String address,
            IPPClient.IPPGetDeviceAttributesCallback callback, String tag) {
        // The tag given here is the one that cancel later uses to remove this handler.
        IPPClient.PrinterIdentificationHandler handler = new IPPClient.PrinterIdentificationHandler(callback, tag);
        handler.addRequestAddress(address);
        return handler;
    }

    public void getDeviceAttributes(String address, boolean previousAttempt, boolean useNativeSsl, int port,
                                    boolean attemptOther, IPPClient.IPPGetDeviceAttributesCallback callback, String tag) {
        IPPClient client = client();
        if (client != null) {
            // The handler is attached before the request starts, so it is already registered when
            // the client reports the answer.
            client.attachIdentificationCallback(handlerFor(address, callback, tag));
            // previousAttempt, useNativeSsl, port and attemptOther are passed to the client
            // unchanged.
            client.GetPrinterDeviceInformation(address, previousAttempt, useNativeSsl, port, attemptOther);
        }
    }

    /**
     * This and requestDeviceAttributes only call getDeviceAttributes, so a change there applies to
     * all three.
     */
    public void fetchDeviceAttributes(String address, boolean previousAttempt, boolean useNativeSsl, int port,
                                      boolean attemptOther, IPPClient.IPPGetDeviceAttributesCallback callback, String tag) {
        getDeviceAttributes(address, previousAttempt, useNativeSsl, port, attemptOther, callback, tag);
    }

    public void requestDeviceAttributes(String address, boolean previousAttempt, boolean useNativeSsl, int port,
                                        boolean attemptOther, IPPClient.IPPGetDeviceAttributesCallback callback, String tag) {
        getDeviceAttributes(address, previousAttempt, useNativeSsl, port, attemptOther, callback, tag);
    }

    /**
     * Here the port comes last, unlike in getDeviceAttributes, where it sits before attemptOther.
     */
    public void identifyDevice(String address, List<String> identifyActions, boolean previousAttempt, boolean useNativeSsl,
                               IPPClient.IPPGetDeviceAttributesCallback callback, String tag, int port) {
        IPPClient client = client();
        if (client != null) {
            client.attachIdentificationCallback(handlerFor(address, callback, tag));
            client.identifyPrinter(address, identifyActions, previousAttempt, useNativeSsl, port);
        }
    }

    public void addPrintJob(XeroxLocalDeviceInfo printer, IPPPrintSettings settings, InputStream stream,
                            StringWriter writer, boolean useIpps, boolean allowSsl) {
        IPPClient client = client();
        if (client != null) {
            // No callback is attached for a print job; the client gets the writer along with the
            // other arguments.
            client.SendPrintJob(printer, settings, stream, writer, useIpps, allowSsl);
        }
    }

    public void requestJobStatus(String printerAddress, String printerName, IPPGetJobInfoSettings settings,
                                 boolean allowSsl, boolean overSsl) {
        IPPClient client = client();
        if (client != null) {
            // The client takes the printer name before the address, the reverse of this method's
            // parameter order.
            client.GetPrintJobInfo(printerName, printerAddress, settings, allowSsl, overSsl);
        }
    }

    /** Drops the callback registered under this tag; its pending answers are no longer delivered. */
    public void cancel(String tag) {
        // With no client, there is no handler to remove.
        IPPClient client = client();
        if (client != null) {
            client.removeIdentificationHandler(tag);
        }
    }

    /**
     * Same as cancel; unregister below is too.
     */
    public void cancelRequests(String tag) {
        cancel(tag);
    }

    public void unregister(String tag) {
        cancel(tag);
    }
}
