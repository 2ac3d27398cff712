package com.cymelia.standin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** One round trip through the device stand-in: an eSCL PDF scan, then a refused SOAP scan. */
public class DeviceServerTest {

    @Test
    public void scansOverEsclThenRefusesOverSoap() throws Exception {
        DeviceServer device = new DeviceServer().start(0);
        try {
            device.setScanMillis(1000);
            String base = "http://" + device.getAddress();
            HttpURLConnection post = call("POST", base + "/eSCL/ScanJobs",
                    "<scan:ScanSettings xmlns:scan=\"http://schemas.hp.com/imaging/escl/2011/05/03\" xmlns:pwg=\"http://www.pwg.org/schemas/2010/12/sm\">"
                            + "<pwg:InputSource>Platen</pwg:InputSource><scan:DocumentFormatExt>application/pdf</scan:DocumentFormatExt>"
                            + "<scan:ColorMode>RGB24</scan:ColorMode><scan:XResolution>300</scan:XResolution></scan:ScanSettings>");
            assertEquals(201, post.getResponseCode());
            String job = post.getHeaderField("Location");

            // The app's status parser is not namespace-aware: it reads the prefixed names.
            Element status = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(call("GET", base + "/eSCL/ScannerStatus", null).getInputStream()).getDocumentElement();
            assertEquals("Processing", status.getElementsByTagName("pwg:State").item(0).getTextContent());

            HttpURLConnection page = call("GET", job + "/NextDocument", null);
            assertEquals("application/pdf", page.getContentType());
            assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).startsWith("%PDF-"));
            assertEquals(404, call("GET", job + "/NextDocument", null).getResponseCode());
            assertEquals("Completed", device.getJobs().get(0).getState());

            device.setRefuse("DeviceBusy");
            HttpURLConnection soap = call("POST", base + "/webservices/WorkflowScanning/1",
                    "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><ns1:InitiateScanWithTicketRequest"
                            + " xmlns:ns1=\"http://xml.namespaces.printvendor.example/enterprise/WorkflowScanning/1\"/></S:Body></S:Envelope>");
            assertEquals(500, soap.getResponseCode());
            Element fault = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(soap.getErrorStream()).getDocumentElement().getElementsByTagName("SOAP-ENV:Fault").item(0);
            assertTrue(fault.getElementsByTagName("faultcode").item(0).getTextContent().contains("DeviceBusy"));
            assertEquals(1, device.getJobs().size());
        } finally {
            device.stop();
        }
    }

    private static HttpURLConnection call(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }
}
