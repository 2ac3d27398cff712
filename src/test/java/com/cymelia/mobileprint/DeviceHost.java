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
import java.util.Collections;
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
            printer = new ProcessBuilder("ippeveprinter", "-p", "631", "-d", SPOOL.getPath(), "-K", keys.getPath(),
                    "-k", "-2", "-M", make, "-m", "MFP 1000", "-f", "application/pdf,image/jpeg", "Device Printer")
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
