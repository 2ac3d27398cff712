/*
 * Stand-in for a multifunction printer's scan side (the device itself can't be had here): one
 * plain HTTP server on 127.0.0.1 answering the eSCL scanner protocol under /eSCL/ (EsclService)
 * and the device's SOAP web services under /webservices/ (SoapService), with its jobs held in
 * memory. Pages are generated (ScanPages). Switches let a test make the device refuse scan jobs,
 * empty its feeder, drop either interface, or take longer to scan.
 *
 * The app forms its device URLs from the device address alone (http(s)://ADDRESS/eSCL/...,
 * http(s)://ADDRESS/webservices/...), so an address of "127.0.0.1:PORT" reaches this server.
 * Start by hand: java -cp target/classes com.cymelia.standin.device.DeviceServer [port [refuse-code]]
 */
package com.cymelia.standin.device;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceServer {

    /** One scan job, created over either interface; it completes once all its pages are taken. */
    public static class Job {
        final String id;
        final String protocol;
        final String request;
        final String source;
        final boolean pdf;
        final boolean gray;
        final boolean duplex;
        final int resolution;
        final int pages;
        final long readyAt;
        int delivered;
        String state = "Processing";

        Job(String protocol, String request, String source, boolean pdf, boolean gray, boolean duplex, int resolution, int pages, long readyAt) {
            this.id = UUID.randomUUID().toString();
            this.protocol = protocol;
            this.request = request;
            this.source = source;
            this.pdf = pdf;
            this.gray = gray;
            this.duplex = duplex;
            this.resolution = resolution;
            this.pages = pages;
            this.readyAt = readyAt;
        }

        public String getId() { return id; }
        public String getProtocol() { return protocol; }
        /** The scan settings (eSCL) or scan job ticket (SOAP) as the app sent them. */
        public String getRequest() { return request; }
        public String getSource() { return source; }
        public boolean isPdf() { return pdf; }
        public boolean isGray() { return gray; }
        public boolean isDuplex() { return duplex; }
        public int getResolution() { return resolution; }
        public int getPages() { return pages; }
        public synchronized String getState() { return state; }
    }

    public static final String MAKE_AND_MODEL = "Stand-in MFP 1000";
    public static final String SERIAL_NUMBER = "SN-STANDIN-0001";

    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private HttpServer server;
    private ServerSocket front;
    private ExecutorService executor;
    private volatile String refuseCode;
    private volatile boolean adfLoaded = true;
    private volatile boolean esclEnabled = true;
    private volatile boolean soapEnabled = true;
    private volatile int feederPages = 2;
    private volatile long scanMillis = 200;

    /**
     * Listens on 127.0.0.1 at the given port; 0 takes any free port. The app tries https first on
     * the same address: a connection that opens with a TLS handshake is closed at once, so that
     * try fails fast and the app falls back to http; the rest is passed on to the HTTP server.
     */
    public DeviceServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/eSCL/", new EsclService(this));
        server.createContext("/webservices/", new SoapService(this));
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    executor.execute(() -> passOn(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    private void passOn(Socket client) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            int first = c.getInputStream().read();
            if (first < 0 || first == 0x16) return;
            inner.getOutputStream().write(first);
            executor.execute(() -> pump(c, inner));
            pump(inner, c);
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the peer went away
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** The device address the app takes (host and port), e.g. 127.0.0.1:40123. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    /** With a code set, new scan jobs are refused: eSCL answers 503, SOAP a fault with this code. */
    public void setRefuse(String faultCode) { refuseCode = faultCode; }
    public void setAdfLoaded(boolean loaded) { adfLoaded = loaded; }
    public void setEsclEnabled(boolean enabled) { esclEnabled = enabled; }
    public void setSoapEnabled(boolean enabled) { soapEnabled = enabled; }
    /** Sheets the feeder holds for one scan (each gives two pages in duplex). */
    public void setFeederPages(int sheets) { feederPages = sheets; }
    /** How long a job scans before its pages can be taken. */
    public void setScanMillis(long millis) { scanMillis = millis; }

    String getRefuse() { return refuseCode; }
    boolean isAdfLoaded() { return adfLoaded; }
    boolean isEsclEnabled() { return esclEnabled; }
    boolean isSoapEnabled() { return soapEnabled; }

    public synchronized List<Job> getJobs() {
        return new ArrayList<>(jobs.values());
    }

    synchronized Job getJob(String id) {
        return jobs.get(id);
    }

    /** Busy while a job is still scanning (its pages not yet ready). */
    synchronized boolean isBusy() {
        for (Job job : jobs.values()) {
            if (job.getState().equals("Processing") && job.readyAt > System.currentTimeMillis()) return true;
        }
        return false;
    }

    synchronized Job addJob(String protocol, String request, String source, boolean pdf, boolean gray, boolean duplex, int resolution) {
        int pages = source.equalsIgnoreCase("Feeder") ? feederPages * (duplex ? 2 : 1) : 1;
        Job job = new Job(protocol, request, source, pdf, gray, duplex, resolution, pages, System.currentTimeMillis() + scanMillis);
        jobs.put(job.id, job);
        return job;
    }

    /** Marks the job cancelled; false when there is no such job. */
    boolean cancel(String id) {
        Job job = getJob(id);
        if (job == null) return false;
        synchronized (job) {
            job.state = "Canceled";
            job.notifyAll();
        }
        return true;
    }

    /** Waits until the job has scanned; false when it was cancelled meanwhile. */
    static boolean awaitScanned(Job job) throws InterruptedException {
        synchronized (job) {
            long wait;
            while (!job.state.equals("Canceled") && (wait = job.readyAt - System.currentTimeMillis()) > 0) {
                job.wait(wait);
            }
            return !job.state.equals("Canceled");
        }
    }

    public static void main(String[] args) throws Exception {
        DeviceServer device = new DeviceServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) device.setRefuse(args[1]);
        String base = "http://" + device.getAddress();
        System.out.println("Device address for the app: " + device.getAddress());
        System.out.println("eSCL: " + base + "/eSCL/ScannerCapabilities, /eSCL/ScannerStatus, /eSCL/ScanJobs");
        System.out.println("SOAP: " + base + "/webservices/DeviceConfiguration/1, " + base
                + "/webservices/WorkflowScanning/1, " + base + "/webservices/JobManagement/1");
        if (device.getRefuse() != null) System.out.println("Refusing scan jobs with fault " + device.getRefuse());
    }
}
