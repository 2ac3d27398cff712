/*
 * Part of the device stand-in (see DeviceServer): the device's SOAP web services. Requests are
 * SOAP 1.1 envelopes as the app's SoapWebClient builds them, POSTed to
 * /webservices/SERVICE/1 with operation elements in namespace
 * http://xml.namespaces.printvendor.example/enterprise/SERVICE/1; the operation is taken from the
 * Body's first element (FooRequest or Foo), whatever the path or SOAPAction, and the answer is a
 * FooResponse in the request's namespace. Faults come with HTTP 500 as SOAP-ENV:Fault holding
 * faultcode (SOAP-ENV:Server.CODE), faultstring and detail, as SoapWebClient reads them. A request
 * carrying a WS-Security Timestamp whose Created..Expires window misses the device's time (five
 * minutes' skew allowed) gets the fault Client.MessageExpired.
 *   GetInterfaceVersion    (DeviceConfiguration) MajorVersion, MinorVersion, Revision,
 *                          FirmwareVersion, EngineVersion, ProtocolVersion
 *   GetDeviceInformation   (DeviceConfiguration) DeviceInformation: SerialNumber, Model, Firmware,
 *                          Nickname, Address
 *   InitiateScanWithTicket (WorkflowScanning) takes the ScanJobTicket XML (inline, or escaped as the
 *                          text of any child element); answers JobId; faults with the refuse code
 *   RetrieveScanFile       (WorkflowScanning) JobId: FileReady false while scanning, then FileReady
 *                          true, FileName, ContentType, FileData (base64 of the PDF or JPEG)
 *   GetJobDetails          (JobManagement) JobData/JobIdentifierString: JobId, JobState
 *                          (Processing|Completed|Canceled), JobStateReason
 *   CancelJob              (JobManagement) JobData/JobIdentifierString; fault NoSuchJob if unknown
 */
package com.cymelia.standin.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SoapService implements HttpHandler {

    private final DeviceServer device;

    SoapService(DeviceServer device) {
        this.device = device;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!device.isSoapEnabled() || !exchange.getRequestMethod().equals("POST")) {
                EsclService.send(exchange, 404, null, null);
                return;
            }
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Document doc = EsclService.parse(request);
            Element operation = firstElement(doc.getElementsByTagNameNS("*", "Body").item(0));
            if (operation == null) {
                fault(exchange, "Client", "No operation in the SOAP Body");
                return;
            }
            String created = EsclService.text(doc, "Created", null), expires = EsclService.text(doc, "Expires", null);
            if (created != null && expires != null && !coversNow(created, expires)) {
                fault(exchange, "Client.MessageExpired", "The security timestamp " + created + " - " + expires + " does not cover the device's time");
                return;
            }
            String name = operation.getLocalName().replaceFirst("Request$", "");
            String result = answer(exchange, doc, name, request);
            if (result != null) {
                String ns = operation.getNamespaceURI();
                String body = "<ns1:" + name + "Response xmlns:ns1=\"" + ns + "\">" + result + "</ns1:" + name + "Response>";
                EsclService.send(exchange, 200, "text/xml; charset=utf-8",
                        envelope(ns + "/" + name + "Response", EsclService.text(doc, "MessageID", ""), body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            fault(exchange, "Client", "Unreadable request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** The body of the response, or null when a fault has been sent instead. */
    private String answer(HttpExchange exchange, Document doc, String name, String request) throws Exception {
        String id = EsclService.text(doc, "JobIdentifierString", EsclService.text(doc, "JobId", ""));
        DeviceServer.Job job = device.getJob(id);
        switch (name) {
            case "GetInterfaceVersion":
                return el("MajorVersion", "1") + el("MinorVersion", "0") + el("Revision", "16")
                        + el("FirmwareVersion", "1.0.16") + el("EngineVersion", "1.0") + el("ProtocolVersion", "1.0");
            case "GetDeviceInformation":
                return "<ns1:DeviceInformation>" + el("SerialNumber", DeviceServer.SERIAL_NUMBER)
                        + el("Model", DeviceServer.MAKE_AND_MODEL) + el("Firmware", "1.0.16")
                        + el("Nickname", "Stand-in device") + el("Address", device.getAddress()) + "</ns1:DeviceInformation>";
            case "InitiateScanWithTicket":
                if (device.getRefuse() != null) {
                    fault(exchange, "Server." + device.getRefuse(), "The device refused the scan job (" + device.getRefuse() + ")");
                    return null;
                }
                return el("JobId", initiate(doc, request).id);
            case "RetrieveScanFile":
            case "GetJobDetails":
            case "CancelJob":
                if (job == null) {
                    fault(exchange, "Server.NoSuchJob", "No such job: " + id);
                    return null;
                }
                break;
            default:
                fault(exchange, "Client.UnsupportedOperation", "Unsupported operation " + name);
                return null;
        }
        if (name.equals("CancelJob")) {
            device.cancel(id);
            return "";
        }
        synchronized (job) {
            if (job.state.equals("Processing") && job.readyAt <= System.currentTimeMillis() && name.equals("RetrieveScanFile")) {
                job.delivered = job.pages;
                job.state = "Completed";
            }
            String state = job.state.equals("Processing") && job.readyAt <= System.currentTimeMillis() ? "Completed" : job.state;
            if (name.equals("GetJobDetails")) {
                return el("JobId", job.id) + el("JobState", state) + el("JobStateReason",
                        state.equals("Canceled") ? "JobCanceledByUser" : state.equals("Completed") ? "JobCompletedSuccessfully" : "JobScanning");
            }
            if (state.equals("Canceled")) {
                fault(exchange, "Server.InvalidStateException", "The job was cancelled");
                return null;
            }
            if (state.equals("Processing")) return el("FileReady", "false");
            byte[] file = job.pdf ? ScanPages.pdf(job.pages, job.gray) : ScanPages.jpeg(1, job.gray, job.resolution);
            return el("FileReady", "true") + el("FileName", job.id + (job.pdf ? ".pdf" : ".jpg"))
                    + el("ContentType", job.pdf ? "application/pdf" : "image/jpeg")
                    + el("FileData", Base64.getEncoder().encodeToString(file));
        }
    }

    /** Reads the ticket's format, colour, sides and resolution leniently (their enum spellings vary). */
    private DeviceServer.Job initiate(Document doc, String request) throws Exception {
        NodeList inline = doc.getElementsByTagNameNS("*", "ScanJobTicket");
        Document ticket = doc;
        String xml = request;
        if (inline.getLength() == 0) {
            NodeList all = doc.getElementsByTagNameNS("*", "*");
            for (int i = 0; i < all.getLength() && ticket == doc; i++) {
                String text = all.item(i).getTextContent().trim();
                if (firstElement(all.item(i)) == null && text.startsWith("<")) {
                    ticket = EsclService.parse(text);
                    xml = text;
                }
            }
        }
        String format = EsclService.text(ticket, "DocumentFormat", "PDF").toUpperCase();
        String color = EsclService.text(ticket, "ColorMode", "FULL_COLOR").toUpperCase();
        String sides = EsclService.text(ticket, "Sides", "ONE_SIDED").toUpperCase();
        Matcher dpi = Pattern.compile("(\\d+)").matcher(EsclService.text(ticket, "Resolution", "300"));
        boolean duplex = sides.contains("TWO") || sides.contains("DUPLEX");
        return device.addJob("EIP", xml, duplex ? "Feeder" : "Platen",
                !(format.contains("JPEG") || format.contains("JPG") || format.contains("JFIF")),
                color.contains("BLACK") || color.contains("GRAY") || color.contains("GREY") || color.contains("MONO"),
                duplex, dpi.find() ? Integer.parseInt(dpi.group(1)) : 300);
    }

    /** A WS-Security timestamp (UTC, as yyyy-MM-ddTHH:mm:ssZ) holds now, give or take five minutes. */
    private static boolean coversNow(String created, String expires) {
        Instant now = Instant.now();
        return !Instant.parse(created).isAfter(now.plusSeconds(300)) && !Instant.parse(expires).isBefore(now.minusSeconds(300));
    }

    private static Element firstElement(Node parent) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static String el(String name, String value) {
        return "<ns1:" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</ns1:" + name + ">";
    }

    private static String envelope(String action, String relatesTo, String body) {
        String wsa = " xmlns=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\"";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Header>"
                + "<Action" + wsa + ">" + action + "</Action><RelatesTo" + wsa + ">" + relatesTo + "</RelatesTo>"
                + "</SOAP-ENV:Header><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        String body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code + "</faultcode><faultstring>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring><detail>" + code + "</detail></SOAP-ENV:Fault>";
        EsclService.send(exchange, 500, "text/xml; charset=utf-8",
                envelope("http://schemas.xmlsoap.org/ws/2004/08/addressing/fault", "", body).getBytes(StandardCharsets.UTF_8));
    }
}
