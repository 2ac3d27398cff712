/*
 * request starts a worker thread that calls query. query posts a WS-Addressing SOAP envelope to
 * the device's DeviceConfiguration endpoint, then checks the reply for a MajorVersion element.
 * Only when httpsFirst is set and sslOnly is not does a thrown failure over HTTPS lead to a second
 * try over HTTP. The result, or the last exception, is posted to the main looper.
 */
package com.cymelia.mobileprint;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Asks a device for its SOAP interface version (DeviceConfiguration GetInterfaceVersion), over
 * HTTPS first and then, unless only SSL is allowed, over HTTP. The answer comes on the main
 * thread: onResult(true, scheme) when the device has the SOAP web services, with the scheme
 * ("https://" or "http://") that answered.
 */
public class InterfaceVersionRequest {
    private static final String TAG = "InterfaceVersionRequest";
    /**
     * This namespace is used three times: in the Action header, in the SOAPAction HTTP header and
     * as the namespace of the body element.
     */
    private static final String NAMESPACE = "http://xml.namespaces.printvendor.example/enterprise/DeviceConfiguration/1";

    public interface InterfaceVersionCallback {
        void onResult(boolean success, String scheme);

        void onError(Exception exception);
    }

    /**
     * The caller supplies the WS-Security timestamp values and the message id. They are placed
     * into the envelope as given.
     */
    public void request(final boolean manual, final String timestamp, final String expiry, final String messageId,
                        final String timestampId, final String deviceAddress, final boolean httpsFirst, final boolean sslOnly,
                        final InterfaceVersionCallback callback) {
        // The handler is bound to the main looper, so both callbacks run on the main thread and
        // not on the worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String scheme = httpsFirst ? "https://" : "http://";
            try {
                boolean found;
                try {
                    found = query(scheme, deviceAddress, timestamp, expiry, messageId, timestampId);
                } catch (Exception e) {
                    // If sslOnly is set, the request must not fall back, so the error is rethrown.
                    // If httpsFirst is false, the first try was already HTTP, so it is rethrown
                    // too. Only an exception leads here: a false result never triggers the
                    // fallback.
                    if (sslOnly || !httpsFirst) {
                        throw e;
                    }
                    Log.i(TAG, "no answer over https, trying http: " + e.getMessage());
                    scheme = "http://";
                    found = query(scheme, deviceAddress, timestamp, expiry, messageId, timestampId);
                }
                // The lambda needs effectively final copies, because found and scheme are
                // reassigned above.
                final boolean success = found;
                final String answered = scheme;
                handler.post(() -> callback.onResult(success, answered));
            } catch (final Exception e) {
                handler.post(() -> callback.onError(e));
            }
        }).start();
    }

    private boolean query(String scheme, String deviceAddress, String timestamp, String expiry, String messageId, String timestampId) throws Exception {
        String url = scheme + deviceAddress + "/webservices/DeviceConfiguration/1";
        String envelope = "<?xml version='1.0' encoding='UTF-8'?>"
                + "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Header>"
                + "<To xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">" + url + "</To>"
                + "<Action xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">" + NAMESPACE + "/GetInterfaceVersion</Action>"
                + "<MessageID xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">" + messageId + "</MessageID>"
                + "<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\""
                + " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
                + "<wsu:Timestamp wsu:Id=\"" + timestampId + "\"><wsu:Created>" + timestamp + "</wsu:Created><wsu:Expires>"
                + expiry + "</wsu:Expires></wsu:Timestamp></wsse:Security>"
                + "</S:Header><S:Body><ns1:GetInterfaceVersionRequest xmlns:ns1=\"" + NAMESPACE + "\"/></S:Body></S:Envelope>";

        // Proxy.NO_PROXY makes the connection go straight to the device, ignoring any system
        // proxy.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try {
            // Each try is bounded by a 10-second connect timeout and a 10-second read timeout.
            // With the fallback, a request can make two tries.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", NAMESPACE + "/GetInterfaceVersion");
            OutputStream out = connection.getOutputStream();
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
            out.close();
            // A non-200 status returns false instead of throwing, so it ends as onResult(false,
            // scheme) with no fallback.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            DocumentBuilderFactory factory = XmlHelper.newDocumentBuilderFactory();
            // getElementsByTagNameNS with "*" matches only when the parser is namespace aware.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            // Any element named MajorVersion, in any namespace, counts as success. Its value is
            // not read.
            return document.getElementsByTagNameNS("*", "MajorVersion").getLength() > 0;
        } finally {
            // Disconnecting in finally releases the connection on every path, including a failed
            // parse.
            connection.disconnect();
        }
    }
}
