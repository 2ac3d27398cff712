package com.cymelia.ippclient;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The test printer: Debian's ippeveprinter on 127.0.0.1, port 631 (the IPP client's plain IPP
 * port), serving IPP and IPPS, keeping each job it receives in target/ipp-spool. It needs dbus and
 * avahi-daemon running (build/services.sh). Started once per test JVM.
 */
final class IppEvePrinter {
    static final String ADDRESS = "127.0.0.1";
    static final int PORT = 631;
    static final File SPOOL = new File("target/ipp-spool");
    private static Process process;

    private IppEvePrinter() {
    }

    static synchronized void start() throws IOException, InterruptedException {
        if (process != null || answers(PORT)) {
            return;
        }
        SPOOL.mkdirs();
        // job ids start at 1 on each run: an earlier run's files would be taken for this one's
        for (File old : SPOOL.listFiles()) {
            old.delete();
        }
        File keys = new File("target/ipp-keys");
        keys.mkdirs();
        process = new ProcessBuilder("ippeveprinter", "-p", String.valueOf(PORT), "-d", SPOOL.getPath(),
                "-K", keys.getPath(), "-k", "-2", "-v", "-f", "application/pdf,image/jpeg", "Test Printer")
                .redirectErrorStream(true).redirectOutput(new File("target/ippeveprinter.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100 && !answers(PORT); i++) {
            Thread.sleep(100);
        }
        if (!answers(PORT)) {
            throw new IOException("ippeveprinter did not start: see target/ippeveprinter.log");
        }
    }

    /** Another printer on the given port, for the IPPS paths; the caller destroys it. */
    static Process startSecondOn(int port) throws IOException, InterruptedException {
        File spool = new File("target/ipp-spool-" + port);
        spool.mkdirs();
        Process second = new ProcessBuilder("ippeveprinter", "-p", String.valueOf(port), "-d", spool.getPath(),
                "-K", new File("target/ipp-keys").getPath(), "Secure Printer")
                .redirectErrorStream(true).redirectOutput(new File("target/ippeveprinter-" + port + ".log")).start();
        for (int i = 0; i < 100 && !answers(port); i++) {
            Thread.sleep(100);
        }
        return second;
    }

    static boolean answers(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ADDRESS, port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
