/*
 * Part of the device stand-in (see DeviceServer): the eSCL scanner, shaped as the app's
 * EsclClient reads it (its parser is not namespace-aware, so the scan: and pwg: prefixes
 * are kept as written there).
 *   GET    /eSCL/ScannerCapabilities            platen and feeder (simplex, duplex) capabilities
 *   GET    /eSCL/ScannerStatus                  State Idle|Processing, AdfState, the jobs
 *   POST   /eSCL/ScanJobs                       201 with Location .../eSCL/ScanJobs/ID; 503 when
 *                                               refusing, 409 for the feeder when it is empty
 *   GET    /eSCL/ScanJobs/ID/NextDocument       the next page (JPEG), or all pages (PDF); 404 after
 *   DELETE /eSCL/ScanJobs/ID                    cancels the job
 */
package com.cymelia.standin.device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class EsclService implements HttpHandler {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String NAMESPACES = " xmlns:scan=\"http://schemas.hp.com/imaging/escl/2011/05/03\" xmlns:pwg=\"http://www.pwg.org/schemas/2010/12/sm\"";

    private final DeviceServer device;

    EsclService(DeviceServer device) {
        this.device = device;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().substring("/eSCL/".length()).split("/");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!device.isEsclEnabled()) {
                send(exchange, 404, null, null);
            } else if (method.equals("GET") && path[0].equals("ScannerCapabilities")) {
                send(exchange, 200, "text/xml", capabilities().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path[0].equals("ScannerStatus")) {
                send(exchange, 200, "text/xml", status().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && path[0].equals("ScanJobs") && path.length == 1) {
                createJob(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path[0].equals("ScanJobs") && path.length == 3 && path[2].equals("NextDocument")) {
                nextDocument(exchange, device.getJob(path[1]));
            } else if (method.equals("DELETE") && path[0].equals("ScanJobs") && path.length == 2) {
                send(exchange, device.cancel(path[1]) ? 200 : 404, null, null);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (Exception e) {
            send(exchange, 500, null, null);
        } finally {
            exchange.close();
        }
    }

    private void createJob(HttpExchange exchange, String settings) throws Exception {
        Document doc = parse(settings);
        String source = text(doc, "InputSource", "Platen");
        String format = text(doc, "DocumentFormatExt", text(doc, "DocumentFormat", "application/pdf"));
        if (device.getRefuse() != null) {
            send(exchange, 503, null, null);
        } else if (source.equalsIgnoreCase("Feeder") && !device.isAdfLoaded()) {
            send(exchange, 409, null, null);
        } else {
            DeviceServer.Job job = device.addJob("ESCL", settings, source, format.contains("pdf"),
                    !text(doc, "ColorMode", "RGB24").startsWith("RGB"), Boolean.parseBoolean(text(doc, "Duplex", "false")),
                    Integer.parseInt(text(doc, "XResolution", "300")));
            String host = exchange.getRequestHeaders().getFirst("Host");
            exchange.getResponseHeaders().set("Location", "http://" + (host != null ? host : device.getAddress()) + "/eSCL/ScanJobs/" + job.id);
            send(exchange, 201, null, null);
        }
    }

    private void nextDocument(HttpExchange exchange, DeviceServer.Job job) throws Exception {
        if (job == null || !DeviceServer.awaitScanned(job)) {
            send(exchange, 404, null, null);
            return;
        }
        byte[] document;
        synchronized (job) {
            if (job.delivered >= job.pages || job.state.equals("Canceled")) {
                document = null;
            } else if (job.pdf) {
                document = ScanPages.pdf(job.pages, job.gray);
                job.delivered = job.pages;
            } else {
                document = ScanPages.jpeg(++job.delivered, job.gray, job.resolution);
            }
            if (job.delivered >= job.pages && !job.state.equals("Canceled")) job.state = "Completed";
        }
        if (document == null) send(exchange, 404, null, null);
        else send(exchange, 200, job.pdf ? "application/pdf" : "image/jpeg", document);
    }

    private String capabilities() {
        return HEAD + "<scan:ScannerCapabilities" + NAMESPACES + ">"
                + "<pwg:Version>2.6</pwg:Version><pwg:MakeAndModel>" + DeviceServer.MAKE_AND_MODEL + "</pwg:MakeAndModel>"
                + "<pwg:SerialNumber>" + DeviceServer.SERIAL_NUMBER + "</pwg:SerialNumber>"
                + "<scan:Platen><scan:PlatenInputCaps>" + inputCaps() + "</scan:PlatenInputCaps></scan:Platen>"
                + "<scan:Adf><scan:AdfSimplexInputCaps>" + inputCaps() + "</scan:AdfSimplexInputCaps>"
                + "<scan:AdfDuplexInputCaps>" + inputCaps() + "</scan:AdfDuplexInputCaps>"
                + "<scan:FeederCapacity>50</scan:FeederCapacity>"
                + "<scan:Justification><pwg:XImagePosition><pwg:AllowedValue>Center</pwg:AllowedValue></pwg:XImagePosition>"
                + "<pwg:YImagePosition><pwg:AllowedValue>Top</pwg:AllowedValue></pwg:YImagePosition></scan:Justification>"
                + "</scan:Adf></scan:ScannerCapabilities>";
    }

    /** Sizes in 1/300 inch: up to 8.5 x 14 inches. */
    private String inputCaps() {
        StringBuilder resolutions = new StringBuilder();
        for (int r : new int[] {75, 100, 150, 200, 300, 400, 600}) {
            resolutions.append("<scan:DiscreteResolution><scan:XResolution>").append(r).append("</scan:XResolution><scan:YResolution>")
                    .append(r).append("</scan:YResolution></scan:DiscreteResolution>");
        }
        return "<scan:MinWidth>16</scan:MinWidth><scan:MaxWidth>2550</scan:MaxWidth>"
                + "<scan:MinHeight>16</scan:MinHeight><scan:MaxHeight>4200</scan:MaxHeight>"
                + "<scan:SettingProfiles><scan:SettingProfile>"
                + "<scan:ColorModes><scan:ColorMode>RGB24</scan:ColorMode><scan:ColorMode>Grayscale8</scan:ColorMode>"
                + "<scan:ColorMode>BlackAndWhite1</scan:ColorMode></scan:ColorModes>"
                + "<scan:ContentTypes><pwg:ContentType>Photo</pwg:ContentType><pwg:ContentType>Text</pwg:ContentType>"
                + "<pwg:ContentType>TextAndPhoto</pwg:ContentType></scan:ContentTypes>"
                + "<scan:DocumentFormats><pwg:DocumentFormat>application/pdf</pwg:DocumentFormat>"
                + "<pwg:DocumentFormat>image/jpeg</pwg:DocumentFormat>"
                + "<scan:DocumentFormatExt>application/pdf</scan:DocumentFormatExt><scan:DocumentFormatExt>image/jpeg</scan:DocumentFormatExt>"
                + "</scan:DocumentFormats>"
                + "<scan:SupportedResolutions><scan:DiscreteResolutions>" + resolutions + "</scan:DiscreteResolutions></scan:SupportedResolutions>"
                + "</scan:SettingProfile></scan:SettingProfiles>"
                + "<scan:SupportedIntents><scan:Intent>Document</scan:Intent><scan:Intent>TextAndGraphic</scan:Intent>"
                + "<scan:Intent>Photo</scan:Intent><scan:Intent>Preview</scan:Intent></scan:SupportedIntents>";
    }

    private String status() {
        StringBuilder jobs = new StringBuilder();
        long now = System.currentTimeMillis();
        for (DeviceServer.Job job : device.getJobs()) {
            synchronized (job) {
                String reason = job.state.equals("Canceled") ? "JobCanceledByUser"
                        : job.state.equals("Completed") ? "JobCompletedSuccessfully" : "JobScanning";
                jobs.append("<scan:JobInfo><pwg:JobUri>/eSCL/ScanJobs/").append(job.id).append("</pwg:JobUri>")
                        .append("<pwg:JobUuid>").append(job.id).append("</pwg:JobUuid>")
                        .append("<scan:Age>").append(Math.max(0, (now - job.readyAt) / 1000)).append("</scan:Age>")
                        .append("<pwg:ImagesCompleted>").append(job.delivered).append("</pwg:ImagesCompleted>")
                        .append("<pwg:ImagesToTransfer>").append(job.pages - job.delivered).append("</pwg:ImagesToTransfer>")
                        .append("<pwg:JobState>").append(job.state).append("</pwg:JobState>")
                        .append("<pwg:JobStateReasons><pwg:JobStateReason>").append(reason)
                        .append("</pwg:JobStateReason></pwg:JobStateReasons></scan:JobInfo>");
            }
        }
        return HEAD + "<scan:ScannerStatus" + NAMESPACES + "><pwg:Version>2.6</pwg:Version>"
                + "<pwg:State>" + (device.isBusy() ? "Processing" : "Idle") + "</pwg:State>"
                + "<scan:AdfState>" + (device.isAdfLoaded() ? "ScannerAdfLoaded" : "ScannerAdfEmpty") + "</scan:AdfState>"
                + "<scan:Jobs>" + jobs + "</scan:Jobs></scan:ScannerStatus>";
    }

    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** The text of the first element of that local name, in any namespace, else the default. */
    static String text(Document doc, String localName, String otherwise) {
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : otherwise;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
