/*
 * Stand-in for the vendor's cloud REST service, its login service and the public print service
 * (not available here). A plain HTTPS server (JDK com.sun.net.httpserver) on 127.0.0.1 with
 * in-memory state, seeded with demo data. The app's HTTP clients cast to HttpsURLConnection, so it
 * speaks HTTPS with a self-signed certificate for 127.0.0.1/localhost (made with the JDK's
 * keytool); trust it with installTrust() or clientSslContext().
 *
 * URLs (P = port): login service  https://127.0.0.1:P/CommonLoginService.svc/
 *                  cloud REST     https://127.0.0.1:P/cloud   (token PrimaryURL; SecondaryURL is
 *                                 the same on https://localhost:P/cloud)
 *                  public print   https://127.0.0.1:P/public  (clients add /api/v1/...)
 * Routes match the END of the path, case-insensitively, after double slashes are collapsed, so
 * any base/suffix the clients put in front works. Errors are {"Detail","XrxErrorCode"} with a
 * non-2xx status. Dates are "/Date(ms)/". Cloud and public calls need a valid XrxAuth token.
 *
 * Start by hand: java -cp target/classes com.cymelia.standin.cloud.CloudServer [port]
 */
package com.cymelia.standin.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static com.cymelia.standin.cloud.Json.obj;

public final class CloudServer {
    public static final String LOGIN_PATH = "/CommonLoginService.svc/";
    public static final String CLOUD_PATH = "/cloud";
    public static final String PUBLIC_PATH = "/public";
    private static final char[] STORE_PASS = "changeit".toCharArray();
    private static final long DAY = 24L * 3600 * 1000;
    private static KeyStore keyStore;

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger counter = new AtomicInteger(1000);
    private long tokenLifetime = 3600 * 1000L;

    // In-memory state. All access goes through synchronized methods of this object.
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> printers = new LinkedHashMap<>();
    private volatile boolean qrRequiredToPrint;
    private final Map<String, Map<String, Object>> sites = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> publicSites = new LinkedHashMap<>();
    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private final Map<String, Part> parts = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> publicJobs = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> previews = new HashMap<>();
    private final Map<String, Map<String, Object>> pushClients = new LinkedHashMap<>();
    private final Set<String> eulaAcks = new HashSet<>();

    private static final class User {
        String email, password, name, company, provider, companyCode;
        final Set<String> favoritePrinters = new HashSet<>();
        final Set<String> favoriteSites = new HashSet<>();
        final List<Map<String, Object>> history = new ArrayList<>();
        Map<String, Object> preferences = obj("ColorSetting", true, "StapleSetting", false, "DuplexSetting", 1);
    }

    private static final class Session {
        User user;
        long created, expires;
    }

    private static final class Job {
        String id, name, pin, owner;
        long submitted;
        final List<Part> parts = new ArrayList<>();
    }

    private static final class Part {
        String id, jobId, fileName, mimeType, extension, status = "Uploaded";
        // The conversion: its status (null until asked), the PDF, the key of its download URL.
        String conversion, documentKey;
        byte[] converted;
        byte[] data;
        long expires;
        final List<Map<String, Object>> sessions = new ArrayList<>();
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port), seeded with the demo data. */
    public CloudServer(int port) throws IOException {
        seed();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), STORE_PASS);
            context.init(kmf.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (Exception e) {
            throw new IOException("TLS set-up failed", e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        CloudServer s = new CloudServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Cloud stand-in at " + s.baseUrl());
        System.out.println("login service URL: " + s.loginUrl());
        System.out.println("cloud URL: " + s.cloudUrl() + "  public print URL: " + s.publicUrl());
        System.out.println("sign in as alice@example.com / secret (see CloudServer.seed for the rest)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    /** The login server URL to give the app (ends with a slash, as the app stores it). */
    public String loginUrl() {
        return baseUrl() + LOGIN_PATH;
    }

    public String cloudUrl() {
        return baseUrl() + CLOUD_PATH;
    }

    public String publicUrl() {
        return baseUrl() + PUBLIC_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** How long new tokens live, in milliseconds (default one hour). */
    public synchronized void setTokenLifetime(long millis) {
        tokenLifetime = millis;
    }

    /** Changes a form user's password, as an administrator would: sign-ins with the old one fail. */
    public synchronized void setPassword(String email, String password) {
        users.get(email.toLowerCase(Locale.ROOT)).password = password;
    }

    /** Sets a cloud printer's status as its status call reports it (0 = ready). */
    public synchronized void setPrinterStatus(String printerId, int statusType, String statusValue) {
        Map<String, Object> p = printers.get(printerId);
        p.put("_StatusType", statusType);
        p.put("_StatusValue", statusValue);
    }

    /** The company's policy that printing needs the printer's QR code scanned first (off at start). */
    public synchronized void setQrRequiredToPrint(boolean required) {
        qrRequiredToPrint = required;
    }

    /** The user a printer was last unlocked for at its panel (then forgotten), or null. */
    public synchronized String takeUnlock(String printerId) {
        return (String) printers.get(printerId).remove("_UnlockedFor");
    }

    /** Moves a public print job to a new state (e.g. "Printed"), as a release at the site would. */
    public synchronized void setPublicJobStatus(String jobId, String status) {
        Map<String, Object> job = publicJobs.get(jobId);
        job.put("Status", status);
        job.put("StatusMessage", status);
        if ("Printed".equalsIgnoreCase(status)) {
            job.put("PrintedDate", date(System.currentTimeMillis()));
            job.put("IsCancelable", false);
        }
        Map<String, Object> entry = (Map<String, Object>) job.get("_history");
        entry.put("StatusValue", status);
        entry.put("Status", statusCode(status));
    }

    /** A user's print history, newest first: DeviceName, Name, StatusValue of each printed part. */
    public synchronized List<Map<String, Object>> history(String email) {
        return new ArrayList<>(users.get(email.toLowerCase(Locale.ROOT)).history);
    }

    /** The job options of the last print of a user's document, or null. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> printedOptions(String email, String fileName) {
        Map<String, Object> options = null;
        for (Job j : jobs.values()) {
            for (Part p : j.parts) {
                if (j.owner.equalsIgnoreCase(email) && p.fileName.equals(fileName) && !p.sessions.isEmpty()) {
                    options = (Map<String, Object>) ((Map<String, Object>) p.sessions.get(p.sessions.size() - 1).get("JobSession")).get("JobOption");
                }
            }
        }
        return options;
    }

    /** A user's stored documents: each job part's file name with its status (Uploaded, Printed). */
    public synchronized Map<String, String> documents(String email) {
        Map<String, String> list = new LinkedHashMap<>();
        for (Job j : jobs.values()) {
            if (j.owner.equalsIgnoreCase(email)) {
                for (Part p : j.parts) list.put(p.fileName, p.status);
            }
        }
        return list;
    }

    /** A user's public print jobs, by document name: Id, ConfirmationCode, Status, ExpiryDate, Location, ... */
    public synchronized Map<String, Map<String, Object>> publicJobs(String email) {
        Map<String, Map<String, Object>> list = new LinkedHashMap<>();
        for (Map<String, Object> job : publicJobs.values()) {
            if (email.equalsIgnoreCase((String) job.get("Owner"))) list.put((String) job.get("DocumentName"), new LinkedHashMap<>(job));
        }
        return list;
    }

    /** The ids of a user's favourite public print sites. */
    public synchronized Set<String> favoriteSites(String email) {
        return new HashSet<>(users.get(email.toLowerCase(Locale.ROOT)).favoriteSites);
    }

    /** The push registrations, by device id: UserIdentifier, Platform, DeviceId, NotificationToken. */
    public synchronized Map<String, Map<String, Object>> pushClients() {
        return new LinkedHashMap<>(pushClients);
    }

    /**
     * Makes this JVM's HttpsURLConnections trust the server's certificate, and puts it in the
     * platform's trust store (javax.net.ssl.trustStore), as a device's managed CA would be: the
     * app checks certificates against that store when a signed-in session turns its own
     * validation on.
     */
    public static void installTrust() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSslContext().getSocketFactory());
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("cloud", keyStore().getCertificate("cloud"));
            File file = File.createTempFile("cloud-trust", ".p12");
            file.deleteOnExit();
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                trust.store(out, STORE_PASS);
            }
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASS));
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
        }
    }

    /** A TLS context that trusts this server's self-signed certificate. */
    public static SSLContext clientSslContext() throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        Certificate cert = keyStore().getCertificate("cloud");
        trust.setCertificateEntry("cloud", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    private static synchronized KeyStore keyStore() throws IOException {
        if (keyStore == null) {
            File dir = Files.createTempDirectory("cloudserver").toFile();
            File file = new File(dir, "cloud.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "cloud", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                    .redirectErrorStream(true).start();
            try {
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(file)) {
                    ks.load(in, STORE_PASS);
                }
                keyStore = ks;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                file.delete();
                dir.delete();
            }
        }
        return keyStore;
    }

    // ---------------------------------------------------------------- seeded demo data

    private void seed() {
        addUser("alice@example.com", "secret", "Alice Example", "Example Corp", "form");
        addUser("bob@azure.example", null, "Bob Azure", "Azure Example Ltd", "azure");
        addUser("carol@okta.example", null, "Carol Okta", "Okta Example Inc", "okta");
        addUser("dave@saml.example", null, "Dave Saml", "Saml Example plc", "saml");

        sites.put("site-1", obj("Id", "site-1", "Name", "Head Office", "StreetAddress1", "1 Main Street",
                "StreetAddress2", "Floor 2", "StreetAddress3", "", "City", "Springfield", "StateProvince", "NY",
                "Country", "US", "PostalCode", "14604", "GPSLatitude", 43.1566, "GPSLongitude", -77.6088,
                "AvailableDeviceCount", 2));
        sites.put("site-2", obj("Id", "site-2", "Name", "Warehouse", "StreetAddress1", "20 Dock Road",
                "StreetAddress2", "", "StreetAddress3", "", "City", "Springfield", "StateProvince", "NY",
                "Country", "US", "PostalCode", "14606", "GPSLatitude", 43.1700, "GPSLongitude", -77.6500,
                "AvailableDeviceCount", 1));

        sites.put("site-3", obj("Id", "site-3", "Name", "Lakeside Depot", "StreetAddress1", "300 Harbor Drive",
                "StreetAddress2", "", "StreetAddress3", "", "City", "Buffalo", "StateProvince", "NY",
                "Country", "US", "PostalCode", "14202", "GPSLatitude", 42.8780, "GPSLongitude", -78.8800,
                "AvailableDeviceCount", 1));

        addPrinter("dev-1001", "Lobby Colour MFP", "00:11:22:33:44:01", "site-1", true, true, 0, null, false, false);
        addPrinter("dev-1002", "Finance Mono", "00:11:22:33:44:02", "site-1", false, false, 0, null, true, false);
        addPrinter("dev-1003", "Warehouse Printer", "00:11:22:33:44:03", "site-2", false, false, 1, "4321", false, true);
        addPrinter("dev-1004", "Lakeside Mono", "00:11:22:33:44:04", "site-3", false, false, 0, null, false, false);
        users.get("alice@example.com").favoritePrinters.add("dev-1001");

        // Alice's documents sent in by e-mail yesterday: two parts, the receipts printed on Finance Mono.
        Job mail = new Job();
        mail.id = UUID.randomUUID().toString();
        mail.name = "Travel receipts";
        mail.pin = "0417";
        mail.owner = "alice@example.com";
        mail.submitted = System.currentTimeMillis() - DAY;
        jobs.put(mail.id, mail);
        Part receipts = storePart(mail, "Receipts.pdf", ("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Count 2 >> endobj\n3 0 obj << /Type /Page >> endobj\n"
                + "4 0 obj << /Type /Page >> endobj\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        storePart(mail, "Itinerary.txt", "Flight out Monday 08:10, back Thursday 18:45.\n".getBytes(StandardCharsets.UTF_8));
        print(users.get("alice@example.com"), receipts, printers.get("dev-1002"), obj("CopiesPrinted", 1), mail.submitted);

        addPublicSite("ps-1", "Corner Copy Shop", "5 High Street", 43.1580, -77.6100, true, "QR-PS-1");
        addPublicSite("ps-2", "Library Print Point", "9 Library Lane", 43.1600, -77.6000, false, "QR-PS-2");
    }

    private void addUser(String email, String password, String name, String company, String provider) {
        User u = new User();
        u.email = email;
        u.password = password;
        u.name = name;
        u.company = company;
        u.provider = provider;
        u.companyCode = company.split(" ")[0].toUpperCase(Locale.ROOT);
        users.put(email.toLowerCase(Locale.ROOT), u);
    }

    private void addPrinter(String id, String name, String mac, String siteId, boolean color, boolean staple,
                            int lockType, String unlockCode, boolean securePrint, boolean eula) {
        List<Object> media = new ArrayList<>();
        media.add(obj("DisplayName", "Letter", "Id", "na_letter_8.5x11in", "LengthInInches", 11.0,
                "LengthInMillimeters", 279.4, "WidthInInches", 8.5, "WidthInMillimeters", 215.9, "OriginalUnitOfMeasure", 0));
        media.add(obj("DisplayName", "A4", "Id", "iso_a4_210x297mm", "LengthInInches", 11.69,
                "LengthInMillimeters", 297.0, "WidthInInches", 8.27, "WidthInMillimeters", 210.0, "OriginalUnitOfMeasure", 1));
        Map<String, Object> model = obj("Name", color ? "ColorQube 8900" : "WorkCentre 5945", "IsColor", color,
                "MediaSizes", media, "PasscodeSecurePrint",
                securePrint ? obj("SecurePrintSupport", 1, "MinLength", 4, "MaxLength", 8) : null);
        Map<String, Object> p = obj("Id", id, "Name", name, "SerialNumber", "SN" + id.substring(4),
                "EmailAddress", id + "@print.example.com", "IsFavorite", false, "StapleSupport", staple,
                "DuplexSupport", true, "LongEdgeBindingDuplexSupported", true, "ShortEdgeBindingDuplexSupported", true,
                "AccessType", 0, "ReferenceId", "ref-" + id, "DeviceModel", model,
                "PasscodeSecurePrintRequired", securePrint, "Manufacturer", obj("Name", "Acme"),
                "Site", sites.get(siteId), "AccountingSystem", 0,
                "PrintOptionDefaults", obj("ColorSetting", color, "DuplexSetting", 1, "StapleSetting", false),
                "LockType", lockType, "MacAddress", mac);
        if (eula) {
            // Only a printer with terms of use names them: the app asks for acceptance whenever one is named.
            p.put("SubResourceUris", obj("EULA", "Eula/" + id));
        }
        p.put("_UnlockCode", unlockCode);
        p.put("_StatusType", 0);
        p.put("_StatusValue", "Ready");
        printers.put(id, p);
    }

    private void addPublicSite(String id, String name, String address, double lat, double lon, boolean eula, String remoteId) {
        List<Object> hours = new ArrayList<>();
        hours.add(obj("DayStart", 1, "DayEnd", 5, "Open", "08:00:00", "Close", "20:00:00"));
        hours.add(obj("DayStart", 6, "DayEnd", 6, "Open", "10:00:00", "Close", "16:00:00"));
        List<Object> caps = new ArrayList<>();
        caps.add(obj("Price", 0.0, "Name", "Duplex", "DisplayName", "Two-sided"));
        caps.add(obj("Price", 0.0, "Name", "Color", "DisplayName", "Colour"));
        List<Object> pricing = new ArrayList<>();
        pricing.add(obj("Price", 0.10, "Name", "BW", "DisplayName", "Black and white page"));
        pricing.add(obj("Price", 0.50, "Name", "Color", "DisplayName", "Colour page"));
        Map<String, Object> s = obj("ID", id, "SiteName", name, "Name", name, "SiteType", "Public",
                "ProviderId", "prov-1", "ProviderName", "Acme Print Network", "ProviderLogoUrl", "",
                "Address", address, "Address2", "", "Address3", "", "City", "Springfield", "StateProvince", "NY",
                "PostalCode", "14604", "PhoneNumber", "+1 555 0100", "CurrencySymbol", "$",
                "Latitude", lat, "Longitude", lon, "IsFavorite", false, "Hours", hours, "Capabilities", caps,
                "Pricing", pricing, "SubResourceUris", eula ? obj("EULA", "Sites/Eula/" + id) : null);
        s.put("_RemoteId", remoteId);
        publicSites.put(id, s);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Req {
        String method, path;
        Map<String, String> query = new HashMap<>();
        HttpExchange ex;
        byte[] body;
        String text;
        User user;

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        Object json() {
            return Json.parseOrNull(text);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.ex = ex;
            req.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            req.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    req.query.put(URLDecoder.decode(k, "UTF-8").toLowerCase(Locale.ROOT), URLDecoder.decode(v, "UTF-8"));
                }
            }
            req.body = ex.getRequestBody().readAllBytes();
            req.text = new String(req.body, StandardCharsets.UTF_8);
            synchronized (this) {
                reply = route(req);
            }
        } catch (Exception e) {
            reply = error(500, "Server error: " + e, "ServerError");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static String[] match(Req req, String method, String tail) {
        if (method != null && !method.contains(req.method)) {
            return null;
        }
        Matcher m = Pattern.compile("(?i)" + tail + "/?$").matcher(req.path);
        if (!m.find()) {
            return null;
        }
        String[] groups = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) {
            groups[i] = m.group(i);
        }
        return groups;
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object body) {
        return json(200, body);
    }

    private static Reply error(int status, String detail, String code) {
        return json(status, obj("Detail", detail, "XrxErrorCode", code));
    }

    private static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    private String newId(String prefix) {
        return prefix + "-" + counter.incrementAndGet();
    }

    /** The user of a valid XrxAuth token, or null. */
    private User authorise(Req req) {
        String token = req.header("XrxAuth");
        Session s = token == null ? null : tokens.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) {
            return null;
        }
        return s.user;
    }

    // ---------------------------------------------------------------- routing

    private Reply route(Req req) throws IOException {
        String[] g;
        // Login service: no token needed.
        if ((g = match(req, "POST", "/authenticate")) != null) return authenticate(req);
        if ((g = match(req, "GETPOST", "/emaillookup")) != null) return emailLookup(req);
        if ((g = match(req, "GETPOST", "/domainlookup")) != null) return domainLookup(req);
        if ((g = match(req, "POST", "/resetpassword")) != null) return resetPassword(req);
        if ((g = match(req, "POST", "/logout")) != null) return logout(req);
        if ((g = match(req, "GET", "/configuration")) != null) return configuration(req);
        if ((g = match(req, "GET", "/version")) != null) return ok(obj("Version", "1.0-standin"));
        if ((g = match(req, "GET", "/saml/sso")) != null) return samlSignOn(req);
        if ((g = match(req, "GET", "/okta/oauth2/default/\\.well-known/openid-configuration")) != null) return oktaDiscovery();
        if ((g = match(req, "GET", "/okta/oauth2/default/v1/authorize")) != null) return oktaAuthorize(req);
        if ((g = match(req, "POST", "/okta/oauth2/default/v1/token")) != null) return oktaToken(req);
        // A converted document's URL is its own key, as a storage service's signed URL is.
        if ((g = match(req, "GET", "/conversion/document/([^/]+)")) != null) return convertedDocument(g[1]);
        if ((g = match(req, "GET", "/eula/([^/]+)")) != null && !req.path.toLowerCase(Locale.ROOT).contains("/sites/")) {
            return new Reply(200, "text/html; charset=utf-8", ("<html><body><h1>Terms of use</h1><p>Printer " + g[1]
                    + ": documents are deleted after printing.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }

        req.user = authorise(req);
        if (req.user == null) {
            return error(401, "The session has expired or is not valid. Please sign in again.", "InvalidToken");
        }
        User u = req.user;

        // Push registration (login service).
        if ((g = match(req, "POST", "/registerclient")) != null) return registerPush(req, true);
        if ((g = match(req, "POST", "/unregisterclient")) != null) return registerPush(req, false);

        // Public print service (/api/v1/).
        if ((g = match(req, "GET", "/api/v1/sites/searchbyname")) != null) return ok(publicSitesNear(req, u, false));
        if ((g = match(req, "GET", "/api/v1/sites/search")) != null) return ok(publicSitesNear(req, u, true));
        if ((g = match(req, "GET", "/api/v1/sites/favorites")) != null) return ok(favoriteSites(u));
        if ((g = match(req, "PUT", "/api/v1/sites/favorite/([^/]+)")) != null) return favoriteSite(u, g[1], true);
        if ((g = match(req, "DELETE", "/api/v1/sites/favorite/([^/]+)")) != null) return favoriteSite(u, g[1], false);
        if ((g = match(req, "GET", "/api/v1/sites/searchbyremoteid")) != null) return siteByRemoteId(req, u);
        if ((g = match(req, "PUT", "/api/v1/sites/eula/([^/]+)")) != null) return acceptEula(u, g[1]);
        if ((g = match(req, "GET", "/api/v1/sites")) != null) return siteDetails(u, req.query.get("id"));
        if ((g = match(req, "POST", "/api/v1/documents")) != null) return uploadDocument(req, u);
        if ((g = match(req, "POST", "/api/v1/jobs")) != null) return submitPublicJob(req, u);
        if ((g = match(req, "GET", "/api/v1/jobs")) != null) return ok(publicHistory(u));
        if ((g = match(req, "GET", "/api/v1/jobs/([^/]+)/barcode")) != null) return png("Release " + publicJobs.get(g[1]).get("ConfirmationCode"));
        if ((g = match(req, "GET", "/api/v1/jobs/([^/]+)")) != null) return publicJob(g[1], u);
        if ((g = match(req, "DELETE", "/api/v1/jobs/([^/]+)")) != null) return cancelPublicJob(g[1], u);

        // Cloud REST service: user.
        if ((g = match(req, "GET", "/user/preferences")) != null) return ok(obj("PrintPreferences", u.preferences));
        if ((g = match(req, "POST", "/user/preferences")) != null) return savePreferences(req, u);
        if ((g = match(req, "GET", "/user")) != null) return ok(userInfo(u));

        // Conversion (ahead of the jobs, whose /job/{id} ends its session path).
        if ((g = match(req, "POST", "/conversion/convert/([^/]+)")) != null) return convert(req, g[1], u);
        if ((g = match(req, "GET", "/conversion/sessions/job/([^/]+)")) != null) return conversionSessions(g[1], u);

        // Jobs.
        if ((g = match(req, "POST", "/job/create")) != null) return createJob(req, u);
        if ((g = match(req, "POST", "/job/delete/([^/]+)")) != null) return deleteJob(g[1], u);
        if ((g = match(req, "POST", "/job/part/delete/([^/]+)")) != null) return deletePart(g[1], req.query.get("jobpartid"), u);
        if ((g = match(req, "POST", "/job/part/add/([^/]+)")) != null) return addPart(req, g[1], u);
        if ((g = match(req, "POST", "/job/part/submit/([^/]+)")) != null) return submitPart(req, g[1], u);
        if ((g = match(req, "GET", "/job/jobpart/original/([^/]+)")) != null) return original(g[1], u);
        if ((g = match(req, "POST", "/job/sessionpartsbyjobpart/([^/]+)")) != null) return sessions(g[1], u);
        if ((g = match(req, "GETPOST", "/job/jobs")) != null) return ok(jobList(u));
        if ((g = match(req, "GET", "/job/prints")) != null) return ok(new ArrayList<>(u.history));
        if ((g = match(req, "GET", "/job/([^/]+)")) != null) return jobById(g[1], u);
        if ((g = match(req, "PUT", "/eula/([^/]+)")) != null) return acceptEula(u, g[1]);

        // Preview.
        if ((g = match(req, "POST", "/preview/generate/([^/]+)")) != null) return generatePreview(g[1], u);
        if ((g = match(req, "GET", "/preview/([^/]+)/page/(\\d+)")) != null) return previewPage(g[1], Integer.parseInt(g[2]));

        // Printers.
        if ((g = match(req, "POST", "/device/search")) != null) return ok(page(searchPrinters(req, u)));
        if ((g = match(req, "POST", "/device/searchdevicesinrange")) != null) return ok(page(searchPrinters(req, u)));
        if ((g = match(req, "GET", "/device/favorites")) != null) return ok(page(favoritePrinters(u)));
        if ((g = match(req, "PUTPOST", "/device/favorite/([^/]+)")) != null) return favoritePrinter(u, g[1], true);
        if ((g = match(req, "DELETE", "/device/favorite/([^/]+)")) != null) return favoritePrinter(u, g[1], false);
        if ((g = match(req, "GET", "/device/mac/([^/]+)")) != null) return printerByMac(g[1], u);
        if ((g = match(req, "GET", "/device/([^/]+)/status")) != null) return printerStatus(g[1]);
        if ((g = match(req, "GET", "/device/([^/]+)/canunlock")) != null) return canUnlock(g[1], u);
        if ((g = match(req, "POST", "/device/unlock")) != null) return unlock(req, u);
        if ((g = match(req, "GET", "/device/([^/]+)")) != null) return printerById(g[1], u);

        // Workplace sites.
        if ((g = match(req, "POST", "/site/searchsitesinrange")) != null) return ok(page(sitesInRange(req)));
        if ((g = match(req, "GET", "/site/([^/]+)/devices")) != null) return ok(page(printersAtSite(g[1], u)));

        return error(404, "No such resource: " + req.method + " " + req.path, "NotFound");
    }

    // ---------------------------------------------------------------- sign-in

    /** Collects Key/Value items (a JSON array of {"Key","Value"}, or a flat object) by lower-case key. */
    private static Map<String, String> items(Object body) {
        Map<String, String> map = new HashMap<>();
        if (body instanceof List) {
            for (Object o : (List<?>) body) {
                if (o instanceof Map && ((Map<?, ?>) o).get("Key") != null) {
                    Object v = ((Map<?, ?>) o).get("Value");
                    map.put(String.valueOf(((Map<?, ?>) o).get("Key")).toLowerCase(Locale.ROOT), v == null ? null : String.valueOf(v));
                }
            }
        } else if (body instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) body).entrySet()) {
                if (e.getValue() instanceof Map || e.getValue() instanceof List) {
                    map.putAll(items(e.getValue()));
                } else if (e.getValue() != null) {
                    map.put(String.valueOf(e.getKey()).toLowerCase(Locale.ROOT), String.valueOf(e.getValue()));
                }
            }
        }
        return map;
    }

    private static String first(Map<String, String> map, String... keys) {
        for (String k : keys) {
            String v = map.get(k);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private User userFor(String email) {
        return email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private Reply authenticate(Req req) {
        Map<String, String> items = items(req.json());
        // Token refresh: an earlier token (expired or not) buys a new one.
        String old = first(items, "returntoken", "refreshtoken", "token", "xrxauth");
        if (old != null && tokens.containsKey(old)) {
            User u = tokens.remove(old).user;
            return ok(issueToken(u));
        }
        String email = first(items, "email", "emailaddress", "username", "login", "userid");
        if (email == null) email = req.query.get("email");
        if (email == null) email = req.header("User-Email");
        String password = first(items, "password", "pwd");
        String thirdParty = first(items, "accesstoken", "access_token", "idtoken", "id_token", "samlresponse", "saml_response",
                "authorizationcode", "code");
        User u = userFor(email);
        if (u == null && thirdParty != null) {
            u = userInToken(thirdParty);
        }
        if (u == null) {
            return error(404, "No account was found for this e-mail address.", "AccountNotFound");
        }
        if ("form".equals(u.provider)) {
            if (password == null || !password.equals(u.password)) {
                return error(401, "The e-mail address or password is incorrect.", "InvalidCredentials");
            }
            String companyCode = first(items, "companyid");
            if (companyCode != null && !companyCode.equalsIgnoreCase(u.companyCode)) {
                return error(401, "The company code is not correct.", "InvalidCompanyCode");
            }
        } else if (thirdParty == null) {
            return error(401, "This account signs in with its identity provider.", "ThirdPartyRequired");
        }
        return ok(issueToken(u));
    }

    /** A seeded user whose e-mail a third-party token carries (plain, or base64 as a SAML response is). */
    private User userInToken(String token) {
        String decoded = token;
        try {
            decoded = token + new String(Base64.getMimeDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not base64
        }
        for (User u : users.values()) {
            if (decoded.toLowerCase(Locale.ROOT).contains(u.email)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> issueToken(User u) {
        Session s = new Session();
        s.user = u;
        s.created = System.currentTimeMillis();
        s.expires = s.created + tokenLifetime;
        String token = UUID.randomUUID().toString();
        tokens.put(token, s);
        return obj("ReturnToken", token, "PrimaryURL", cloudUrl(),
                "SecondaryURL", "https://localhost:" + port() + CLOUD_PATH,
                "TokenCreationDate", date(s.created), "TokenExpirationDate", date(s.expires),
                "StoragePermitted", true, "CertificateValidationEnabled", false,
                "EmailAddress", u.email, "DisplayName", u.name, "CompanyName", u.company,
                "PublicPrintURL", publicUrl());
    }

    private Reply logout(Req req) {
        String token = req.header("XrxAuth");
        if (token == null) {
            token = first(items(req.json()), "token", "returntoken", "xrxauth");
        }
        if (token == null || tokens.remove(token) == null) {
            return error(401, "Not signed in.", "InvalidToken");
        }
        return ok(obj("Message", "Signed out"));
    }

    /** Hidden fields in which the app sends the identity provider's token(s) with its token request. */
    private static List<Object> tokenFields(User u, String... names) {
        List<Object> params = new ArrayList<>();
        for (String name : names) {
            params.add(obj("DictionaryName", name, "Label", name, "DictionaryValue", null,
                    "IsSecure", true, "IsRequired", true, "IsVisible", false));
        }
        List<Object> groups = new ArrayList<>();
        groups.add(obj("Description", "Sign in to " + u.company, "Note", "", "UIParams", params));
        return groups;
    }

    /** A form user's password reset: the answer is the next form, whose Alert says where the link went. */
    private Reply resetPassword(Req req) {
        User u = userFor(req.query.get("email"));
        if (u == null || !"form".equals(u.provider)) {
            return error(404, "No account was found for this e-mail address.", "AccountNotFound");
        }
        return ok(obj("Alert", "A password reset link has been sent to " + u.email + ".", "EmailAddress", u.email));
    }

    private Reply emailLookup(Req req) {
        String email = req.query.get("email");
        if (email == null) {
            email = first(items(req.json()), "emailaddress", "email");
        }
        User u = userFor(email);
        if (u == null) {
            return error(404, "No account was found for this e-mail address.", "AccountNotFound");
        }
        return ok(lookupResult(u, "true".equalsIgnoreCase(req.query.get("promptcompanycode"))));
    }

    private Reply domainLookup(Req req) {
        String domain = req.query.get("domain");
        if (domain == null) {
            domain = first(items(req.json()), "domain");
        }
        for (User u : users.values()) {
            if ("saml".equals(u.provider) && domain != null && u.email.endsWith("@" + domain.toLowerCase(Locale.ROOT))) {
                return ok(lookupResult(u, false));
            }
        }
        return error(404, "No SAML sign-in is set up for this domain.", "DomainNotFound");
    }

    /** The sign-in set-up of a user; a form asks for the company code (companyid) when the app prompts for it. */
    private Map<String, Object> lookupResult(User u, boolean promptCompanyCode) {
        boolean form = "form".equals(u.provider);
        Map<String, Object> r = obj("Alert", null, "EmailAddress", u.email, "IsCompanyIdFound", true,
                "IsRegistering", false, "IsStep", false, "IsThirdPartyAuthentication", !form,
                "ServiceURL", loginUrl() + "Authenticate", "Description", loginUrl() + "Authenticate",
                "SupportInfoRef", obj("URL", loginUrl() + "configuration"));
        if (form) {
            List<Object> params = new ArrayList<>();
            params.add(obj("DictionaryName", "Email", "Label", "E-mail", "Description", "Your e-mail address",
                    "DictionaryValue", u.email, "IsSecure", false, "IsRequired", true, "KeyboardType", 1, "IsVisible", false));
            params.add(obj("DictionaryName", "Password", "Label", "Password", "Description", "Your password",
                    "DictionaryValue", null, "IsSecure", true, "IsRequired", true, "KeyboardType", 0, "PlaceHolder", "Password"));
            // Hidden: the app fills in its device id, which push registration then names.
            params.add(obj("DictionaryName", "xrx-mobile-dev-uid", "Label", "Device", "DictionaryValue", null,
                    "IsSecure", false, "IsRequired", true, "KeyboardType", 0, "IsVisible", false));
            if (promptCompanyCode) {
                params.add(obj("DictionaryName", "companyid", "Label", "Company code", "Description", "Your company code",
                        "DictionaryValue", null, "IsSecure", false, "IsRequired", true, "KeyboardType", 0));
            }
            List<Object> groups = new ArrayList<>();
            groups.add(obj("Description", "Sign in to " + u.company, "Note", "", "UIParams", params));
            r.put("UIParamGroups", groups);
            r.put("PasswordReset", obj("Label", "Forgot your password?", "URL", loginUrl() + "ResetPassword?email=" + u.email));
        } else if ("azure".equals(u.provider)) {
            r.put("AzureActiveDirectoryResponse", obj("ClientId", "standin-azure-client",
                    "AuthorizatonCodeUri", baseUrl() + "/azure/oauth2/authorize", "AccessTokenUri", baseUrl() + "/azure/oauth2/token",
                    "RedirectUri", "msauth://com.cymelia.mobileprint/callback", "ResourceUri", "https://print.example.com",
                    "ActiveDirectoryInstance", "https://login.example.com/", "LoginHint", u.email));
            r.put("UIParamGroups", tokenFields(u, "access_token", "id_token"));
        } else if ("okta".equals(u.provider)) {
            List<Object> apps = new ArrayList<>();
            apps.add(obj("ApplictionType", 2, "ClientId", "standin-okta-client", "AuthorizatonCodeUri", "openid profile email offline_access",
                    "LoginHint", u.email, "RedirectUri", "com.cymelia.mobileprint:/oauth2redirect", "AdditionalRedirectUris", new ArrayList<>()));
            r.put("OktaAuthorizationServer", obj("IssuerBaseUri", baseUrl() + "/okta",
                    "IssuerUri", baseUrl() + "/okta/oauth2/default", "Applications", apps));
            r.put("UIParamGroups", tokenFields(u, "access_token", "id_token"));
        } else {
            r.put("SamlAuthRequest", obj("IdpSsoUrl", baseUrl() + "/saml/sso?user=" + u.email,
                    "SpAcsEndpoint", loginUrl() + "Authenticate"));
            // The assertion the identity provider posts back goes to the token request in this field.
            r.put("UIParamGroups", tokenFields(u, "saml_response"));
        }
        return r;
    }

    /**
     * The SAML identity provider's page for a user it knows: a form that posts the assertion
     * (SAMLResponse, base64) to the login service's ACS endpoint, as an identity provider does once
     * the user has signed in there.
     */
    private Reply samlSignOn(Req req) {
        User u = userFor(req.query.get("user"));
        if (u == null || !"saml".equals(u.provider)) {
            return error(404, "Unknown user.", "AccountNotFound");
        }
        // A SAML identity provider's response carries a signature, whereas this assertion is bare
        // base64 XML holding only the NameID. authenticate accepts it by finding a seeded e-mail
        // anywhere in the decoded token.
        String assertion = Base64.getEncoder().encodeToString(("<saml:Assertion><saml:NameID>" + u.email
                + "</saml:NameID></saml:Assertion>").getBytes(StandardCharsets.UTF_8));
        String page = "<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"" + loginUrl()
                + "Authenticate\"><input type=\"hidden\" name=\"SAMLResponse\" value=\"" + assertion
                + "\"/><input type=\"hidden\" name=\"RelayState\" value=\"\"/></form></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Reply oktaDiscovery() {
        String issuer = baseUrl() + "/okta/oauth2/default";
        // The jwks_uri listed here has no route in this stub: the request falls through to the
        // token check and gets 401, whereas Okta serves its public signing keys there.
        return ok(obj("issuer", issuer, "authorization_endpoint", issuer + "/v1/authorize",
                "token_endpoint", issuer + "/v1/token", "jwks_uri", issuer + "/v1/keys",
                "end_session_endpoint", issuer + "/v1/logout",
                "response_types_supported", Collections.singletonList("code"),
                "subject_types_supported", Collections.singletonList("public"),
                "id_token_signing_alg_values_supported", Collections.singletonList("RS256")));
    }

    /** Signs the login hint in at once and sends the browser back with a code that names it (and the nonce). */
    private Reply oktaAuthorize(Req req) throws IOException {
        String redirect = req.query.get("redirect_uri");
        String code = Base64.getUrlEncoder().withoutPadding().encodeToString((req.query.getOrDefault("login_hint", "carol@okta.example")
                + " " + req.query.getOrDefault("nonce", "")).getBytes(StandardCharsets.UTF_8));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + req.query.getOrDefault("state", "");
        req.ex.getResponseHeaders().set("Location", location);
        return new Reply(302, "text/plain", new byte[0]);
    }

    /** The code's user gets an access token that names them and an ID token (a JWT, not signed) for the client. */
    private Reply oktaToken(Req req) throws IOException {
        // Okta's token endpoint checks the grant type, the client and the code. This one reads
        // only code and client_id, and client_id is merely copied into aud. Any code that decodes
        // as base64 yields tokens for the e-mail it carries.
        Map<String, String> form = new HashMap<>();
        for (String pair : req.text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String[] signedIn = form.get("code") == null ? new String[]{"", ""}
                : (new String(Base64.getUrlDecoder().decode(form.get("code")), StandardCharsets.UTF_8) + " ").split(" ", 2);
        String email = signedIn[0];
        long now = System.currentTimeMillis() / 1000;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Okta signs its ID tokens with a key from its key set. Here the header claims RS256, but
        // the third part is the fixed text "standin", so no signature check can pass.
        String idToken = b64.encodeToString(Json.write(obj("alg", "RS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(Json.write(obj("iss", baseUrl() + "/okta/oauth2/default", "sub", email, "email", email,
                "aud", form.getOrDefault("client_id", ""), "iat", now, "exp", now + 3600, "nonce", signedIn[1].trim()))
                .getBytes(StandardCharsets.UTF_8)) + ".standin";
        return ok(obj("access_token", "okta-access-" + email, "id_token", idToken,
                "token_type", "Bearer", "expires_in", 3600, "scope", "openid profile email"));
    }

    private Reply configuration(Req req) {
        User u = authorise(req);
        List<Object> mime = new ArrayList<>();
        String[][] types = {{"pdf", "application/pdf"}, {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"txt", "text/plain"}, {"jpg", "image/jpeg"}, {"png", "image/png"}};
        for (String[] t : types) {
            mime.add(obj("FileExtension", t[0], "MimeTypeValue", t[1], "FeatureSupport", obj("Plex", true,
                    "Stapling", true, "Scaling", true, "Preview", true, "Print", true, "Color", true, "PageRange", 1)));
        }
        return ok(obj("SupportInfo", obj("Email", "support@print.example.com", "Feedback", "feedback@print.example.com",
                "FAQ", baseUrl() + "/help/faq", "Help", baseUrl() + "/help", "CompanyName", u != null ? u.company : "Cloud Print Stand-in",
                "Phone", "+1 555 0199", "Version", "1.0-standin", "Contact", "Support desk", "Hours", "Mon-Fri 8:00-18:00",
                "Title", "feedback@print.example.com", "ProductId", "support@print.example.com", "PrimaryURL", baseUrl() + "/help",
                "SecondaryURL", baseUrl() + "/help/faq", "Notes", baseUrl() + "/forum"),
                "ServerInfo", obj("Host", baseUrl(), "NotificationsServerURL", baseUrl(), "PublicPrintServerURL", baseUrl()),
                "DeviceLockSupport", 2, "QrRequiredToPrint", qrRequiredToPrint,
                "SupportedMimeTypes", mime, "PublicPrintEnabled", true));
    }

    private Reply registerPush(Req req, boolean register) {
        Map<String, String> items = items(req.json());
        String deviceId = first(items, "deviceid");
        if (deviceId == null) {
            return error(400, "DeviceId is required.", "BadRequest");
        }
        if (register) {
            String token = first(items, "notificationtoken");
            if (token == null) {
                return error(400, "NotificationToken is required.", "BadRequest");
            }
            pushClients.put(deviceId, obj("UserIdentifier", first(items, "useridentifier"), "Platform",
                    first(items, "platform"), "DeviceId", deviceId, "NotificationToken", token));
        } else if (pushClients.remove(deviceId) == null) {
            return error(404, "This device is not registered.", "NotRegistered");
        }
        return ok(obj("Success", true));
    }

    private Map<String, Object> userInfo(User u) {
        return obj("EmailAddress", u.email, "DisplayName", u.name, "CompanyName", u.company);
    }

    private Reply savePreferences(Req req, User u) {
        Object body = req.json();
        Map<String, String> items = items(body);
        if (items.get("colorsetting") == null || items.get("staplesetting") == null || items.get("duplexsetting") == null) {
            return error(400, "ColorSetting, StapleSetting and DuplexSetting are required.", "BadRequest");
        }
        u.preferences = obj("ColorSetting", Boolean.parseBoolean(items.get("colorsetting")),
                "StapleSetting", Boolean.parseBoolean(items.get("staplesetting")),
                "DuplexSetting", Integer.parseInt(items.get("duplexsetting")));
        return ok(obj("PrintPreferences", u.preferences));
    }

    // ---------------------------------------------------------------- jobs

    private Job ownJob(String id, User u) {
        Job j = jobs.get(id);
        return j != null && j.owner.equals(u.email) ? j : null;
    }

    private Part ownPart(String id, User u) {
        Part p = parts.get(id);
        return p != null && ownJob(p.jobId, u) != null ? p : null;
    }

    private Reply createJob(Req req, User u) {
        Job j = new Job();
        j.id = UUID.randomUUID().toString();
        Object name = req.json();
        j.name = name instanceof String && !((String) name).isEmpty() ? (String) name : "Job " + counter.incrementAndGet();
        j.pin = String.format("%04d", counter.incrementAndGet() % 10000);
        j.owner = u.email;
        j.submitted = System.currentTimeMillis();
        jobs.put(j.id, j);
        return ok(jobJson(j));
    }

    private Map<String, Object> jobJson(Job j) {
        List<Object> list = new ArrayList<>();
        for (Part p : j.parts) {
            list.add(partJson(p));
        }
        return obj("JobId", j.id, "Name", j.name, "ConfirmationPin", j.pin, "SubmissionDate", date(j.submitted), "JobParts", list);
    }

    private static Map<String, Object> partJson(Part p) {
        return obj("JobPartId", p.id, "JobId", p.jobId, "FileName", p.fileName, "OriginalFileSize", String.valueOf(p.data.length),
                "JobStatus", obj("Status", p.status, "State", p.status),
                "MimeType", obj("MimeTypeValue", p.mimeType, "FileExtension", p.extension),
                "ExpirationDate", date(p.expires));
    }

    private List<Object> jobList(User u) {
        List<Object> list = new ArrayList<>();
        for (Job j : jobs.values()) {
            if (j.owner.equals(u.email)) list.add(jobJson(j));
        }
        return list;
    }

    private Reply jobById(String id, User u) {
        Job j = ownJob(id, u);
        return j == null ? error(404, "No such job.", "JobNotFound") : ok(jobJson(j));
    }

    private Reply deleteJob(String id, User u) {
        Job j = ownJob(id, u);
        if (j == null) return error(404, "No such job.", "JobNotFound");
        jobs.remove(id);
        for (Part p : j.parts) parts.remove(p.id);
        return ok(obj("JobId", id, "Deleted", true));
    }

    private Reply deletePart(String jobId, String partId, User u) {
        Job j = ownJob(jobId, u);
        Part p = partId == null ? null : parts.get(partId);
        if (j == null || p == null || !j.parts.contains(p)) return error(404, "No such job part.", "JobPartNotFound");
        j.parts.remove(p);
        parts.remove(partId);
        return ok(jobJson(j));
    }

    private static String[] sniff(byte[] data) {
        String head = new String(data, 0, Math.min(8, data.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("%PDF")) return new String[]{"application/pdf", "pdf"};
        if (head.startsWith("GIF8")) return new String[]{"image/gif", "gif"};
        if (head.startsWith("\u0089PNG")) return new String[]{"image/png", "png"};
        if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) return new String[]{"image/jpeg", "jpg"};
        if (head.startsWith("PK")) return new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"};
        for (byte b : data) {
            if (b >= 0 && b < 9) return new String[]{"application/octet-stream", "bin"};
        }
        return new String[]{"text/plain", "txt"};
    }

    /** Stores the upload as a new part. A client that sends appid gets the job back; others the new part in a list. */
    private Reply addPart(Req req, String jobId, User u) {
        Job j = ownJob(jobId, u);
        if (j == null) return error(404, "No such job.", "JobNotFound");
        if (req.body.length == 0) return error(400, "The upload is empty.", "EmptyUpload");
        String name = req.query.get("filename");
        if (name == null) name = req.header("FileName");
        // The app sends the file's name in its appid header.
        if (name == null) name = req.header("appid");
        Part p = storePart(j, name, req.body);
        if (req.header("appid") != null) {
            return ok(jobJson(j));
        }
        List<Object> list = new ArrayList<>();
        list.add(partJson(p));
        return ok(list);
    }

    /** Prints the job's parts named in JobPartIds on the printer asked for; a submit that names none is refused. */
    private Reply submitPart(Req req, String jobId, User u) {
        Job j = ownJob(jobId, u);
        if (j == null) return error(404, "No such job.", "JobNotFound");
        Map<String, Object> body = req.json() instanceof Map ? (Map<String, Object>) req.json() : null;
        if (body == null || !(body.get("JobOption") instanceof Map)) return error(400, "JobOption is required.", "BadRequest");
        String deviceId = req.query.get("deviceid");
        if (deviceId == null) deviceId = req.header("DeviceId");
        if (deviceId == null) deviceId = (String) body.get("DeviceId");
        if (deviceId == null) return error(400, "DeviceId is required.", "BadRequest");
        Map<String, Object> printer = printers.get(deviceId);
        if (printer == null) return error(404, "No such printer.", "DeviceNotFound");
        Map<String, Object> options = (Map<String, Object>) body.get("JobOption");
        if (Boolean.TRUE.equals(printer.get("PasscodeSecurePrintRequired")) && options.get("SecurePrintCode") == null) {
            return error(400, "This printer needs a secure print passcode.", "SecurePrintCodeRequired");
        }
        List<Part> toPrint = new ArrayList<>();
        if (body.get("JobPartIds") instanceof List) {
            for (Object id : (List<?>) body.get("JobPartIds")) {
                Part p = parts.get(String.valueOf(id));
                if (p == null || !j.parts.contains(p)) return error(404, "No such job part.", "JobPartNotFound");
                if (!toPrint.contains(p)) toPrint.add(p);
            }
        }
        if (toPrint.isEmpty()) return error(400, "JobPartIds is required.", "BadRequest");
        long now = System.currentTimeMillis();
        List<Object> printed = new ArrayList<>();
        for (Part part : toPrint) {
            print(u, part, printer, options, now);
            printed.add(part.id);
        }
        return ok(obj("JobId", j.id, "JobPartIds", printed, "DeviceId", printer.get("Id"), "Status", "Printed"));
    }

    /** Marks the part printed on the printer: a print session on the part, an entry in the user's history. */
    private void print(User u, Part part, Map<String, Object> printer, Map<String, Object> options, long now) {
        part.status = "Printed";
        part.sessions.add(obj("JobSession", obj("Device", obj("Id", printer.get("Id"), "Name", printer.get("Name")),
                "UserClientPlatform", obj("PlatformType", "Android"), "SubmissionDate", date(now),
                "JobOption", options), "JobStatus", obj("Status", "Printed", "State", "Completed")));
        u.history.add(0, obj("DeviceName", printer.get("Name"), "DisplayExtension", part.extension,
                "Name", part.fileName, "StatusValue", "Printed", "Status", statusCode("Printed"),
                "SubmissionDate", date(now), "SubmissionId", newId("sub")));
    }

    /** A stored part of the job, as an upload leaves it. */
    private Part storePart(Job j, String fileName, byte[] data) {
        Part p = new Part();
        p.id = UUID.randomUUID().toString();
        p.jobId = j.id;
        p.data = data;
        String[] type = sniff(data);
        p.mimeType = type[0];
        p.extension = type[1];
        p.fileName = fileName != null ? fileName : "Document " + (j.parts.size() + 1) + "." + p.extension;
        p.expires = System.currentTimeMillis() + 3 * DAY;
        j.parts.add(p);
        parts.put(p.id, p);
        return p;
    }

    /** A history entry's Status code, as the app reads it: 0 completed, 1 failed, any other in progress. */
    private static int statusCode(String status) {
        switch (status.toLowerCase(Locale.ROOT)) {
            case "printed": return 0;
            case "cancelled": case "failed": return 1;
            default: return 2;
        }
    }

    private Reply original(String partId, User u) {
        Part p = ownPart(partId, u);
        if (p == null) return error(404, "No such job part.", "JobPartNotFound");
        return new Reply(200, p.mimeType, p.data);
    }

    private Reply sessions(String partId, User u) {
        Part p = ownPart(partId, u);
        return p == null ? error(404, "No such job part.", "JobPartNotFound") : ok(new ArrayList<>(p.sessions));
    }

    // ---------------------------------------------------------------- conversion and preview

    private Map<String, Object> conversionJson(Job j) {
        List<Object> list = new ArrayList<>();
        for (Part p : j.parts) {
            if (p.conversion == null) continue;
            boolean done = p.converted != null;
            list.add(obj("JobPartId", p.id, "JobConversionSessionId", "conv-" + p.id,
                    "JobStatus", Json.write(obj("State", "Completed", "Status", p.conversion)),
                    "PrintDocumentUrl", done ? cloudUrl() + "/Conversion/document/" + p.documentKey : null, "ConversionURL", null));
        }
        return obj("JobId", j.id, "ConversionSessionParts", list);
    }

    /**
     * Converts the parts named in JobPartIds into PDF, plainly: text becomes its lines on Letter
     * pages, a PDF stays as it is; anything else (an image) fails as "NotSupported".
     */
    private Reply convert(Req req, String jobId, User u) {
        Job j = ownJob(jobId, u);
        if (j == null) return error(404, "No such job.", "JobNotFound");
        Map<String, Object> body = req.json() instanceof Map ? (Map<String, Object>) req.json() : obj();
        for (Part p : j.parts) {
            if (body.get("JobPartIds") instanceof List && !((List<?>) body.get("JobPartIds")).contains(p.id)) continue;
            p.converted = "text/plain".equals(p.mimeType) ? textPdf(new String(p.data, StandardCharsets.UTF_8))
                    : "application/pdf".equals(p.mimeType) ? p.data : null;
            p.conversion = p.converted != null ? "Converted" : "NotSupported";
            p.documentKey = UUID.randomUUID().toString();
        }
        return ok(conversionJson(j));
    }

    private Reply convertedDocument(String key) {
        for (Part p : parts.values()) {
            if (key.equals(p.documentKey) && p.converted != null) return new Reply(200, "application/pdf", p.converted);
        }
        return error(404, "No such document.", "DocumentNotFound");
    }

    /** A PDF of the text's lines in Helvetica, 50 to a Letter page (Latin-1, no wrapping). */
    static byte[] textPdf(String text) {
        String[] lines = text.split("\r?\n");
        int pages = Math.max(1, (lines.length + 49) / 50);
        List<String> objects = new ArrayList<>(List.of("<< /Type /Catalog /Pages 2 0 R >>", "",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
        StringBuilder kids = new StringBuilder();
        for (int page = 0; page < pages; page++) {
            StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 56 740 Td");
            for (int i = page * 50; i < Math.min(lines.length, page * 50 + 50); i++) {
                content.append(" (").append(lines[i].replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
            }
            objects.add("<< /Length " + content.append(" ET").length() + " >>\nstream\n" + content + "\nendstream");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + objects.size() + " 0 R >>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private Reply conversionSessions(String jobId, User u) {
        Job j = ownJob(jobId, u);
        if (j == null) return error(404, "No such job.", "JobNotFound");
        List<Object> list = new ArrayList<>();
        list.add(conversionJson(j));
        return ok(list);
    }

    private static int pageCount(byte[] data) {
        if (!new String(data, 0, Math.min(4, data.length), StandardCharsets.ISO_8859_1).startsWith("%PDF")) return 1;
        Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(data, StandardCharsets.ISO_8859_1));
        int n = 0;
        while (m.find()) n++;
        return Math.max(n, 1);
    }

    /** A preview of a job part (or of a job's first part). */
    private Reply generatePreview(String id, User u) {
        Part p = ownPart(id, u);
        if (p == null) {
            Job j = ownJob(id, u);
            p = j == null || j.parts.isEmpty() ? null : j.parts.get(0);
        }
        if (p == null) return error(404, "Nothing to preview.", "JobPartNotFound");
        String previewId = UUID.randomUUID().toString();
        int pages = pageCount(p.data);
        previews.put(previewId, obj("PreviewInstanceId", previewId, "TotalPages", pages, "FileName", p.fileName));
        return ok(obj("PreviewInstanceId", previewId, "TotalPages", pages));
    }

    private Reply previewPage(String previewId, int page) throws IOException {
        Map<String, Object> preview = previews.get(previewId);
        if (preview == null || page < 1 || page > (Integer) preview.get("TotalPages")) {
            return error(404, "No such preview page.", "PreviewNotFound");
        }
        return png(preview.get("FileName") + " - page " + page);
    }

    private static Reply png(String text) throws IOException {
        BufferedImage image = new BufferedImage(170, 220, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 170, 220);
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, 169, 219);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        g.drawString(text, 8, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- printers and sites

    private static Map<String, Object> page(List<Object> items) {
        return obj("Page", items, "PageIndex", 0, "PageSize", items.size(), "TotalCount", items.size());
    }

    /** The printer as the user sees it: favourite flag set, internal fields left out. */
    private Map<String, Object> printerJson(Map<String, Object> p, User u) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : p.entrySet()) {
            if (!e.getKey().startsWith("_")) copy.put(e.getKey(), e.getValue());
        }
        copy.put("IsFavorite", u.favoritePrinters.contains(p.get("Id")));
        return copy;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double num(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    /** True when the body has no position, or the point lies within its Distance (DistanceUnit 1 = km, else miles). */
    private static boolean inRange(Map<?, ?> q, double lat, double lon) {
        if (q == null || q.get("Latitude") == null || q.get("Longitude") == null || q.get("Distance") == null) return true;
        double km = distanceKm(num(q.get("Latitude")), num(q.get("Longitude")), lat, lon);
        double limit = num(q.get("Distance")) * (num(q.get("DistanceUnit") == null ? 0 : q.get("DistanceUnit")) == 1 ? 1.0 : 1.609344);
        return km <= limit;
    }

    private List<Object> searchPrinters(Req req, User u) {
        Map<?, ?> q = req.json() instanceof Map ? (Map<?, ?>) req.json() : null;
        String terms = q == null || q.get("SearchTerms") == null ? null : String.valueOf(q.get("SearchTerms")).toLowerCase(Locale.ROOT);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : printers.values()) {
            Map<String, Object> site = (Map<String, Object>) p.get("Site");
            String hay = (p.get("Name") + " " + site.get("Name") + " " + site.get("City")).toLowerCase(Locale.ROOT);
            if ((terms == null || hay.contains(terms)) && inRange(q, num(site.get("GPSLatitude")), num(site.get("GPSLongitude")))) {
                list.add(printerJson(p, u));
            }
        }
        return list;
    }

    private List<Object> favoritePrinters(User u) {
        List<Object> list = new ArrayList<>();
        for (String id : u.favoritePrinters) {
            if (printers.containsKey(id)) list.add(printerJson(printers.get(id), u));
        }
        return list;
    }

    private Reply favoritePrinter(User u, String id, boolean add) {
        if (!printers.containsKey(id)) return error(404, "No such printer.", "DeviceNotFound");
        if (add) u.favoritePrinters.add(id); else u.favoritePrinters.remove(id);
        return ok(printerJson(printers.get(id), u));
    }

    private Reply printerById(String id, User u) {
        Map<String, Object> p = printers.get(id);
        for (Map<String, Object> c : printers.values()) {
            if (p == null && macDeviceId(String.valueOf(c.get("MacAddress"))).equalsIgnoreCase(id)) p = c;
        }
        return p == null ? error(404, "No such printer.", "DeviceNotFound") : ok(printerJson(p, u));
    }

    /**
     * The device id a printer is also known by, derived from its MAC address: the MD5 of the
     * address's hex digits as a UUID, its first three groups byte-reversed.
     */
    private static String macDeviceId(String mac) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("MD5").digest(mac.toUpperCase(Locale.ROOT).replace(":", "").getBytes(StandardCharsets.US_ASCII));
            return String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                    h[3], h[2], h[1], h[0], h[5], h[4], h[7], h[6], h[8], h[9], h[10], h[11], h[12], h[13], h[14], h[15]);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply printerByMac(String mac, User u) {
        String wanted = mac.replaceAll("[^0-9A-Fa-f]", "").toLowerCase(Locale.ROOT);
        for (Map<String, Object> p : printers.values()) {
            if (String.valueOf(p.get("MacAddress")).replace(":", "").toLowerCase(Locale.ROOT).equals(wanted)) {
                return ok(printerJson(p, u));
            }
        }
        return error(404, "No printer has this MAC address.", "DeviceNotFound");
    }

    private Reply printerStatus(String id) {
        Map<String, Object> p = printers.get(id);
        if (p == null) return error(404, "No such printer.", "DeviceNotFound");
        return ok(obj("StatusType", p.get("_StatusType"), "StatusValue", p.get("_StatusValue")));
    }

    /** The locked printer whose panel shows this unlock code (the code a user types to find it). */
    private Reply canUnlock(String code, User u) {
        for (Map<String, Object> p : printers.values()) {
            if (code.equals(p.get("_UnlockCode")) && ((Number) p.get("LockType")).intValue() != 0) {
                return ok(printerJson(p, u));
            }
        }
        return error(404, "No printer has this unlock code.", "InvalidUnlockCode");
    }

    /**
     * Unlocks a locked printer at its panel for this user: given the unlock code its panel shows,
     * or named by its id or MAC address alone (read from its QR code or NFC tag at the printer).
     */
    private Reply unlock(Req req, User u) {
        Map<String, String> items = items(req.json());
        String code = first(items, "unlockcode", "code", "password");
        String id = first(items, "deviceid", "printerid", "id");
        String mac = first(items, "macaddress", "mac");
        Map<String, Object> p = id != null ? printers.get(id) : null;
        if (p == null && mac != null) {
            for (Map<String, Object> c : printers.values()) {
                if (String.valueOf(c.get("MacAddress")).equalsIgnoreCase(mac)) p = c;
            }
        }
        if (p == null && code != null) {
            for (Map<String, Object> c : printers.values()) {
                if (code.equals(c.get("_UnlockCode"))) p = c;
            }
        }
        if (p == null) return error(404, "No such printer.", "DeviceNotFound");
        if (((Number) p.get("LockType")).intValue() == 0) return error(400, "This printer is not locked.", "NotLocked");
        if (code != null && !code.equals(p.get("_UnlockCode"))) return error(401, "The unlock code is not correct.", "InvalidUnlockCode");
        p.put("_UnlockedFor", u.email);
        return ok(printerJson(p, u));
    }

    private List<Object> sitesInRange(Req req) {
        Map<?, ?> q = req.json() instanceof Map ? (Map<?, ?>) req.json() : null;
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : sites.values()) {
            if (inRange(q, num(s.get("GPSLatitude")), num(s.get("GPSLongitude")))) list.add(s);
        }
        return list;
    }

    private List<Object> printersAtSite(String site, User u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : printers.values()) {
            Map<String, Object> s = (Map<String, Object>) p.get("Site");
            if (site.equalsIgnoreCase((String) s.get("Id")) || site.equalsIgnoreCase((String) s.get("Name"))) {
                list.add(printerJson(p, u));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- public print sites and jobs

    /** The site's EULA sub-resource; a site without terms names none (its SubResourceUris is null). */
    private static Object eulaOf(Map<String, Object> site) {
        Map<?, ?> uris = (Map<?, ?>) site.get("SubResourceUris");
        return uris == null ? null : uris.get("EULA");
    }

    private Map<String, Object> publicSiteJson(Map<String, Object> s, User u) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : s.entrySet()) {
            if (!e.getKey().startsWith("_")) copy.put(e.getKey(), e.getValue());
        }
        copy.put("IsFavorite", u.favoriteSites.contains(s.get("ID")));
        Object eula = eulaOf(s);
        boolean accepted = eula == null || eulaAcks.contains(u.email + " " + eula.toString().toLowerCase(Locale.ROOT));
        copy.put("IsEulaAccepted", accepted);
        if (accepted) {
            // Accepted terms are not named again: the app asks whenever a site names its EULA.
            copy.put("SubResourceUris", null);
        }
        return copy;
    }

    /** Sites near longitude/latitude: within range (km, or miles unless distanceUnit says km), or whose name has filter. */
    private List<Object> publicSitesNear(Req req, User u, boolean byRange) {
        List<Object> list = new ArrayList<>();
        String filter = req.query.get("filter");
        for (Map<String, Object> s : publicSites.values()) {
            boolean keep;
            if (byRange) {
                double km = distanceKm(Double.parseDouble(req.query.get("latitude")), Double.parseDouble(req.query.get("longitude")),
                        num(s.get("Latitude")), num(s.get("Longitude")));
                String unit = req.query.getOrDefault("distanceunit", "");
                double range = Double.parseDouble(req.query.getOrDefault("range", "25"));
                keep = km <= range * (unit.toLowerCase(Locale.ROOT).startsWith("k") ? 1.0 : 1.609344);
                String provider = req.query.get("providerid");
                keep &= provider == null || provider.equals(s.get("ProviderId"));
            } else {
                keep = filter == null || filter.isEmpty()
                        || String.valueOf(s.get("SiteName")).toLowerCase(Locale.ROOT).contains(filter.toLowerCase(Locale.ROOT));
            }
            if (keep) list.add(publicSiteJson(s, u));
        }
        return list;
    }

    private List<Object> favoriteSites(User u) {
        List<Object> list = new ArrayList<>();
        for (String id : u.favoriteSites) {
            if (publicSites.containsKey(id)) list.add(publicSiteJson(publicSites.get(id), u));
        }
        return list;
    }

    private Reply favoriteSite(User u, String id, boolean add) {
        if (!publicSites.containsKey(id)) return error(404, "No such site.", "SiteNotFound");
        if (add) u.favoriteSites.add(id); else u.favoriteSites.remove(id);
        return ok(publicSiteJson(publicSites.get(id), u));
    }

    private Reply siteDetails(User u, String id) {
        Map<String, Object> s = id == null ? null : publicSites.get(id);
        return s == null ? error(404, "No such site.", "SiteNotFound") : ok(publicSiteJson(s, u));
    }

    private Reply siteByRemoteId(Req req, User u) {
        for (Map<String, Object> s : publicSites.values()) {
            if (String.valueOf(s.get("_RemoteId")).equalsIgnoreCase(req.query.get("remoteid"))) return ok(publicSiteJson(s, u));
        }
        return error(404, "No site has this code.", "SiteNotFound");
    }

    /** Records that the user accepted an EULA, named by its sub-resource (e.g. Sites/Eula/ps-1 or Eula/dev-1001). */
    private Reply acceptEula(User u, String id) {
        String key = publicSites.containsKey(id) ? "sites/eula/" + id : "eula/" + id;
        if (!publicSites.containsKey(id) && !printers.containsKey(id)) return error(404, "No such EULA.", "EulaNotFound");
        eulaAcks.add(u.email + " " + key);
        return ok(obj("Accepted", true));
    }

    private Reply uploadDocument(Req req, User u) {
        if (req.body.length == 0) return error(400, "The upload is empty.", "EmptyUpload");
        String id = UUID.randomUUID().toString();
        String name = req.query.getOrDefault("filename", req.header("FileName") != null ? req.header("FileName") : "Document." + sniff(req.body)[1]);
        documents.put(id, obj("DocumentId", id, "DocumentName", name, "Size", req.body.length, "Owner", u.email,
                "Pages", pageCount(req.body), "_data", req.body));
        return ok(obj("DocumentId", id, "DocumentName", name, "Size", req.body.length,
                "ExpiryDate", date(System.currentTimeMillis() + DAY)));
    }

    /** Takes a PrintJobJson body (DocumentId, DocumentName, SiteId, Options, IsPickupReady); the job waits for release. */
    private Reply submitPublicJob(Req req, User u) {
        Map<String, String> items = items(req.json());
        String siteId = first(items, "siteid");
        Map<String, Object> site = siteId == null ? null : publicSites.get(siteId);
        if (site == null) return error(404, "No such site.", "SiteNotFound");
        Object eula = eulaOf(site);
        if (eula != null && !eulaAcks.contains(u.email + " " + eula.toString().toLowerCase(Locale.ROOT))) {
            return error(403, "Accept the site's terms of use first.", "EulaNotAccepted");
        }
        String docId = first(items, "documentid");
        Map<String, Object> doc = docId == null ? null : documents.get(docId);
        // A part of the user's uploaded jobs serves too, as one service holding both would.
        Part part = docId == null ? null : parts.get(docId);
        if (doc == null && part != null) doc = obj("DocumentName", part.fileName, "Owner", jobs.get(part.jobId).owner);
        if (doc != null && !u.email.equals(doc.get("Owner"))) doc = null;
        if (docId != null && !docId.isEmpty() && doc == null) return error(404, "No such document.", "DocumentNotFound");
        String id = UUID.randomUUID().toString();
        String number = String.valueOf(counter.incrementAndGet());
        String code = String.format("%06d", (Math.abs(id.hashCode()) % 1000000));
        long now = System.currentTimeMillis();
        String name = first(items, "documentname");
        if (name == null) name = doc != null ? (String) doc.get("DocumentName") : "Document";
        String location = site.get("SiteName") + ", " + site.get("Address") + ", " + site.get("City");
        // The app reads a public job's queue (its JobName, its history entry's DeviceName) as the site's id.
        Map<String, Object> history = obj("DeviceName", siteId, "DisplayExtension",
                name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "", "Name", name, "StatusValue", "Ready",
                "Status", statusCode("Ready"), "SubmissionDate", date(now), "SubmissionId", id);
        Map<String, Object> job = obj("Id", id, "JobNumber", number, "ConfirmationCode", code,
                "BarcodeUrl", publicUrl() + "/api/v1/Jobs/" + id + "/barcode", "Status", "Ready",
                "StatusMessage", "Ready for pick-up", "DocumentName", name, "JobName", siteId, "SiteId", siteId,
                "SubmittedDate", date(now), "ExpiryDate", date(now + DAY), "PrintedDate", null, "IsPrivate", false,
                "HasPreview", doc != null, "QueueName", site.get("SiteName"), "UserName", u.email, "Location", location,
                "IsCancelable", true, "IsEncrypted", false, "Description", "Release code " + code,
                "IsPickupReady", Boolean.parseBoolean(items.getOrDefault("ispickupready", "false")), "Owner", u.email);
        job.put("_history", history);
        publicJobs.put(id, job);
        return ok(obj("JobId", id, "JobNumber", number, "ReleaseCode", code, "ConfirmationCode", code,
                "Message", "Release your job at " + site.get("SiteName") + " with code " + code,
                "ExpiryDate", date(now + DAY), "SiteAddress", location));
    }

    private List<Object> publicHistory(User u) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> job : publicJobs.values()) {
            if (u.email.equals(job.get("Owner"))) list.add(0, job.get("_history"));
        }
        return list;
    }

    private Reply publicJob(String id, User u) {
        Map<String, Object> job = publicJobs.get(id);
        if (job == null || !u.email.equals(job.get("Owner"))) return error(404, "No such job.", "JobNotFound");
        Map<String, Object> copy = new LinkedHashMap<>(job);
        copy.remove("_history");
        return ok(copy);
    }

    private Reply cancelPublicJob(String id, User u) {
        Map<String, Object> job = publicJobs.get(id);
        if (job == null || !u.email.equals(job.get("Owner"))) return error(404, "No such job.", "JobNotFound");
        if (!Boolean.TRUE.equals(job.get("IsCancelable"))) return error(409, "The job can no longer be cancelled.", "NotCancelable");
        setPublicJobStatus(id, "Cancelled");
        job.put("IsCancelable", false);
        return publicJob(id, u);
    }
}
