package com.cymelia.mobileprint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.standin.device.DeviceServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;


import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The multifunction device of the scan, copy and identify tests, on 127.0.0.1 at the ports the app
 * reaches a device on: its scan side (the device stand-in) on port 80, its printer (ippeveprinter,
 * announced over DNS-SD) on 631. Fixed ports: run these tests under flock /tmp/ports.lock.
 */
final class DeviceHost {
    static final String ADDRESS = "127.0.0.1";
    static final File SPOOL = new File("target/device-spool");
    static DeviceServer device;
    private static Process printer;

    private DeviceHost() {
    }

    /** Starts both halves once per test JVM, and puts the scan side back to its defaults. */
    static synchronized DeviceServer start() throws Exception {
        if (device == null) {
            device = new DeviceServer().start(80);
        }
        device.setRefuse(null);
        device.setAdfLoaded(true);
        device.setEsclEnabled(true);
        device.setSoapEnabled(true);
        device.setScanMillis(200);
        // A test printer already on 631 (under the same port lock) is taken as the device's.
        if (printer == null && !answers(631)) {
            SPOOL.mkdirs();
            File keys = new File("target/ipp-keys");
            keys.mkdirs();
            // The app takes a local device only from its own maker, the one its device info is named for.
            String make = XeroxLocalDeviceInfo.class.getSimpleName().replace("LocalDeviceInfo", "");
            File attributes = new File("target/device-printer.conf");
            Files.writeString(attributes.toPath(), "ATTR text printer-make-and-model \"" + make + " MFP 1000\"\n"
                    + "ATTR text printer-device-id \"MFG:" + make + ";MDL:MFP 1000;CMD:PDF,JPEG;\"\n"
                    + "ATTR name printer-dns-sd-name \"Device Printer\"\n"
                    + "ATTR mimeMediaType document-format-supported application/pdf,image/jpeg\n"
                    + "ATTR boolean color-supported true\n"
                    + "ATTR keyword print-color-mode-supported auto,color,monochrome\n"
                    + "ATTR keyword sides-supported one-sided,two-sided-long-edge,two-sided-short-edge\n"
                    + "ATTR keyword media-supported na_letter_8.5x11in,iso_a4_210x297mm\n"
                    + "ATTR keyword media-default iso_a4_210x297mm\n"
                    + "ATTR keyword media-type-supported auto,stationery\n"
                    + "ATTR collection media-size-supported { MEMBER integer x-dimension 21590 MEMBER integer y-dimension 27940 },"
                    + "{ MEMBER integer x-dimension 21000 MEMBER integer y-dimension 29700 }\n"
                    + "ATTR rangeOfInteger copies-supported 1-99\n");
            printer = new ProcessBuilder("ippeveprinter", "-p", "631", "-d", SPOOL.getPath(), "-K", keys.getPath(),
                    "-k", "-a", attributes.getPath(), "Device Printer")
                    .redirectErrorStream(true).redirectOutput(new File("target/device-printer.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(printer::destroy));
            for (int i = 0; i < 100 && !answers(631); i++) {
                Thread.sleep(100);
            }
            assertTrue("ippeveprinter did not start: see target/device-printer.log", answers(631));
        }
        return device;
    }

    /**
     * Android creates a service that the app binds, and connects it: Robolectric does so when
     * asked, before the Application starts (from @BeforeClass).
     */
    static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    /** Runs the main looper until the condition holds (answers from the network come on other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Stops the device's printer (started again by the next start()): no printer at the address. */
    static synchronized void stopPrinter() throws InterruptedException {
        assertTrue("the printer on 631 is not this test's", printer != null);
        printer.destroy();
        printer.waitFor();
        printer = null;
    }

    /** The number of jobs the device's printer has taken. */
    static int printedJobs() throws Exception {
        return ipptool("Get-Jobs", "ATTR keyword which-jobs all", null).split("job-id \\(integer\\) = ").length - 1;
    }

    /**
     * The attributes of the job the device's printer took last, as ipptool prints them ("copies
     * (integer) = 2", "sides (keyword) = two-sided-long-edge", ...).
     */
    static String lastPrintedJob() throws Exception {
        return ipptool("Get-Job-Attributes", "ATTR integer job-id $job", String.valueOf(printedJobs()));
    }

    private static String ipptool(String operation, String attribute, String job) throws Exception {
        File test = new File("target/device-" + operation + ".test");
        Files.writeString(test.toPath(), "{\n NAME \"" + operation + "\"\n OPERATION " + operation + "\n GROUP operation-attributes-tag\n"
                + " ATTR charset attributes-charset utf-8\n ATTR naturalLanguage attributes-natural-language en\n"
                + " ATTR uri printer-uri $uri\n " + attribute + "\n ATTR keyword requested-attributes all\n}\n");
        List<String> command = new ArrayList<>(List.of("ipptool", "-tv"));
        if (job != null) {
            command.addAll(List.of("-d", "job=" + job));
        }
        command.addAll(List.of("ipp://" + ADDRESS + ":631/ipp/print", test.getPath()));
        Process ipptool = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(ipptool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        ipptool.waitFor();
        return out.substring(out.indexOf("RECEIVED"));
    }

    /** This machine's network address, where the printers announced over DNS-SD are found. */
    static String networkAddress() throws IOException {
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(network.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        throw new IOException("no network address");
    }

    /** The phone on this machine's network: Wi-Fi reports the network address. */
    static void onTheNetwork() throws IOException {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(networkAddress()));
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setConnectionInfo(wifi);
    }

    /**
     * The device's scan side where discovery finds the device, at the network address: each
     * connection there is passed on to the stand-in on 127.0.0.1. Closing it stops it.
     */
    static Closeable reachableAt(String address, int port) throws IOException {
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    Socket inner = new Socket(ADDRESS, port);
                    new Thread(() -> pump(client, inner)).start();
                    new Thread(() -> pump(inner, client)).start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return front;
    }

    private static void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the peer went away
        }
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
