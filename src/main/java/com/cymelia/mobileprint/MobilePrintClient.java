/*
 * Each public method wraps its request element in a SOAP envelope with WS-Addressing headers and
 * optional WS-Security, posts it through call, and reads the first matching element from the
 * parsed reply. initiateScan returns the JobId that fetchImageFile then takes, and fetchImageFile
 * writes the Base64 file data to the cache directory. SecurityParams, when present, supply the
 * message id and the security header; otherwise a random UUID serves as message id and no security
 * element is sent.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Base64;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.ScanJob;
import com.cymelia.xeroxmobilelink.scanmanager.soap.SecurityParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * SOAP client for the device's WorkflowScanning service: starts a scan from a job ticket and
 * fetches the scanned file. A fault comes back as SoapFaultException; a file the device has not
 * finished yet as CameraPreviewException, which the caller retries.
 */
public class MobilePrintClient {
    /**
     * Used for the request elements and, with the operation name appended, for both the Action
     * header and the SOAPAction HTTP header.
     */
    private static final String NAMESPACE = "http://xml.namespaces.printvendor.example/enterprise/WorkflowScanning/1";

    /**
     * Only used for its cache directory, where fetched files are written.
     */
    private final Context context;
    private final ScanJob scanJob;

    public MobilePrintClient(Context context, ScanJob scanJob) {
        this.context = context;
        this.scanJob = scanJob;
    }

    public String initiateScan(boolean usingHttps, DeviceInformation deviceInformation, String jobTicket, SecurityParams securityParams) throws IOException {
        // The ticket is escaped, so its XML travels as text inside the element rather than as
        // child elements.
        String body = "<ns1:InitiateScanWithTicketRequest xmlns:ns1=\"" + NAMESPACE + "\"><ns1:ScanJobTicketXmlDocument>"
                + escape(jobTicket) + "</ns1:ScanJobTicketXmlDocument></ns1:InitiateScanWithTicketRequest>";
        Document response = call(usingHttps, deviceInformation, "InitiateScanWithTicket", body, securityParams);
        // Null when the reply has no JobId element.
        return text(response, "JobId");
    }

    public File fetchImageFile(boolean usingHttps, DeviceInformation deviceInformation, String jobId, SecurityParams securityParams, String scanDataPath) throws IOException {
        String body = "<ns1:RetrieveScanFileRequest xmlns:ns1=\"" + NAMESPACE + "\"><ns1:JobId>"
                + escape(jobId) + "</ns1:JobId></ns1:RetrieveScanFileRequest>";
        Document response = call(usingHttps, deviceInformation, "RetrieveScanFile", body, securityParams);
        // A missing FileReady element counts as not ready, since null never equals "true".
        if (!"true".equalsIgnoreCase(text(response, "FileReady"))) {
            throw new CameraPreviewException();
        }
        String data = text(response, "FileData");
        if (data == null) {
            throw new MobilePrintException("RetrieveScanFile returned no file data");
        }
        String type = text(response, "ContentType");
        // The file is named after scanDataPath when given, else the job id; only image/jpeg gets
        // .jpg, any other or missing content type gets .pdf, and an existing file of that name is
        // overwritten.
        String name = (scanDataPath == null || scanDataPath.isEmpty()) ? jobId : scanDataPath;
        File file = new File(context.getCacheDir(), name + ("image/jpeg".equals(type) ? ".jpg" : ".pdf"));
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(Base64.decode(data, Base64.DEFAULT));
        } finally {
            out.close();
        }
        return file;
    }

    private Document call(boolean usingHttps, DeviceInformation deviceInformation, String operation, String body, SecurityParams securityParams) throws IOException {
        String url = (usingHttps ? "https://" : "http://") + deviceInformation.getAddress() + "/webservices/WorkflowScanning/1";
        String envelope = "<?xml version='1.0' encoding='UTF-8'?>"
                + "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Header>"
                + "<To xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">" + url + "</To>"
                + "<Action xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">" + NAMESPACE + "/" + operation + "</Action>"
                + "<MessageID xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">"
                + (securityParams != null && securityParams.getMessageId() != null ? securityParams.getMessageId() : "urn:uuid:" + UUID.randomUUID())
                + "</MessageID>" + security(securityParams)
                + "</S:Header><S:Body>" + body + "</S:Body></S:Envelope>";

        // Proxy.NO_PROXY sends the request straight to the device, ignoring any system proxy.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", NAMESPACE + "/" + operation);
        try {
            OutputStream out = connection.getOutputStream();
            try {
                out.write(envelope.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On a failed write the connection is released before the exception goes on.
            connection.disconnect();
            throw e;
        }

        int code = connection.getResponseCode();
        // Non-200 replies are read from the error stream, where a SOAP fault arrives; that stream
        // may be null and is then replaced by an empty one, which fails to parse.
        InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
        Document document;
        try {
            DocumentBuilderFactory factory = XmlHelper.newDocumentBuilderFactory();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in == null ? new ByteArrayInputStream(new byte[0]) : in);
        } catch (Exception e) {
            // Any parse failure, including an empty body, becomes this exception with the HTTP
            // code in its message.
            throw new MobilePrintException(operation + " SOAP Call Failed! (" + code + ")");
        } finally {
            connection.disconnect();
        }
        // Checked before the status code so that a fault in an error reply surfaces as
        // SoapFaultException; the wildcard namespace matches Fault whatever its prefix or
        // namespace.
        NodeList faults = document.getElementsByTagNameNS("*", "Fault");
        if (faults.getLength() > 0) {
            XmlHelper helper = new XmlHelper();
            Element fault = (Element) faults.item(0);
            throw new SoapFaultException(helper.getChildText(fault, "faultcode"),
                    helper.getChildText(fault, "faultstring"), helper.getChildText(fault, "detail"));
        }
        if (code != 200) {
            throw new MobilePrintException(operation + " SOAP Call Failed! (" + code + ")");
        }
        return document;
    }

    // WS-Security timestamp and nonce, sent when the job's device family needs them.
    private static String security(SecurityParams securityParams) {
        // No Security element is sent without params or without a created time.
        if (securityParams == null || securityParams.getCreated() == null) {
            return "";
        }
        return "<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\""
                + " xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\">"
                + "<wsu:Timestamp wsu:Id=\"" + securityParams.getTimestampId() + "\"><wsu:Created>" + securityParams.getCreated()
                + "</wsu:Created><wsu:Expires>" + securityParams.getExpires() + "</wsu:Expires></wsu:Timestamp>"
                + "<wsse:Nonce>" + securityParams.getNonce() + "</wsse:Nonce></wsse:Security>";
    }

    private static String text(Document document, String name) {
        // First element with this local name in any namespace; getTextContent joins the text of
        // all its descendants.
        NodeList nodes = document.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static String escape(String s) {
        // Ampersands are replaced first so the entities made by the later replacements are not
        // escaped twice; quotes are left alone, which element content permits.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
