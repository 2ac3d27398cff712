package com.cymelia.mobileprint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.ippclient.IPPService;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.printingmanager.PrintingManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The local network of the local-printer tests. The printer is Debian's ippeveprinter on port 631
 * (the port the app's IPP client uses), made by "Xerox" so that the app's discovery takes it, and
 * announced over DNS-SD by avahi-daemon (build/services.sh). It keeps its jobs in target/ipp-spool
 * like the IPP client's test printer, whose place it takes while these tests run. The phone's Wi-Fi address is this
 * machine's eth0 address, where avahi announces the printer; the app's bound services run as
 * Android runs them.
 */
final class LocalPrinterHost {
    static final String ADDRESS = "127.0.0.1";
    static final File SPOOL = new File("target/ipp-spool");
    static final File LOG = new File("target/ippeveprinter-localp.log");
    static final File JOBS = new File("target/localp-jobs");
    /** While this file exists, the printer keeps the job it is printing in progress. */
    static final File HOLD = new File("target/localp-hold");
    private static Process printer;
    private static Printer running;

    private LocalPrinterHost() {
    }

    /** Android binds the app's services for real; set before the Application starts. */
    static void bindRealServices(boolean on) {
        System.setProperty("robolectric.bindRealServices", String.valueOf(on));
    }

    /** The phone on this machine's network: Wi-Fi has the eth0 address. */
    static String joinNetwork() throws IOException {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        String address = null;
        for (InetAddress a : Collections.list(NetworkInterface.getByName("eth0").getInetAddresses())) {
            if (a instanceof Inet4Address) {
                shadowOf(wifi).setInetAddress(a);
                address = a.getHostAddress();
            }
        }
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        return address;
    }

    /**
     * The printers: ippeveprinter's attributes (the first of a name is the one the app reads).
     * PLAIN prints one-sided in black and white; FULL adds colour, two-sided, stapling and a model
     * that the app knows for secure print.
     */
    enum Printer {
        PLAIN("Xerox Printer", "MFG:Xerox;MDL:Printer;CMD:PDF,JPEG;", "monochrome", "one-sided", "3"),
        FULL("Xerox WorkCentre 7855", "MFG:Xerox;CMD:PDF,JPEG;MDL:WorkCentre 7855;", "auto,monochrome,color",
                "one-sided,two-sided-long-edge,two-sided-short-edge", "3,4");

        final String attributes;

        Printer(String model, String deviceId, String colorModes, String sides, String finishings) {
            attributes = "ATTR text printer-make-and-model \"" + model + "\"\n"
                    + "ATTR text printer-device-id \"" + deviceId + "\"\n"
                    + "ATTR mimeMediaType document-format-supported application/pdf,image/jpeg\n"
                    + "ATTR keyword print-color-mode-supported " + colorModes + "\n"
                    + "ATTR keyword sides-supported " + sides + "\n"
                    + "ATTR enum finishings-supported " + finishings + "\n"
                    + "ATTR keyword media-type-supported auto,stationery\n"
                    + "ATTR keyword media-supported na_letter_8.5x11in,iso_a4_210x297mm\n"
                    + "ATTR collection media-size-supported { MEMBER integer x-dimension 21590 MEMBER integer y-dimension 27940 },"
                    + "{ MEMBER integer x-dimension 21000 MEMBER integer y-dimension 29700 }\n";
        }
    }

    /**
     * Starts the printer, in place of any printer this JVM runs on port 631, with no jobs yet. What each job asks for
     * (ippeveprinter hands it to its print command as IPP_* variables) goes to JOBS.
     */
    static synchronized void start(Printer kind) throws IOException, InterruptedException {
        HOLD.delete();
        for (File dir : new File[]{SPOOL, JOBS}) {
            dir.mkdirs();
            for (File old : dir.listFiles()) {
                old.delete();
            }
        }
        if (printer != null && printer.isAlive() && kind == running) {
            return;
        }
        stop();
        ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").matches(".*ippeveprinter.* -p 631 .*"))
                .forEach(ProcessHandle::destroy);
        waitFor(() -> !answers(), 10000);
        File keys = new File("target/ipp-keys");
        keys.mkdirs();
        File conf = new File("target/localp-printer.conf");
        Files.write(conf.toPath(), kind.attributes.getBytes(StandardCharsets.UTF_8));
        File record = new File("target/localp-record.sh");
        Files.write(record.toPath(), ("#!/bin/sh\nenv | grep '^IPP_' > " + JOBS.getAbsolutePath()
                + "/$(basename \"$1\").env\nwhile [ -e " + HOLD.getAbsolutePath() + " ]; do sleep 0.2; done\n")
                .getBytes(StandardCharsets.UTF_8));
        record.setExecutable(true);
        printer = new ProcessBuilder("ippeveprinter", "-p", "631", "-d", SPOOL.getPath(), "-K", keys.getPath(), "-k",
                "-c", record.getAbsolutePath(), "-l", "Room 101", "-a", conf.getPath(), "Test Printer")
                .redirectErrorStream(true).redirectOutput(LOG).start();
        running = kind;
        Runtime.getRuntime().addShutdownHook(new Thread(printer::destroy));
        if (!waitFor(LocalPrinterHost::answers, 10000) || printer.waitFor(500, java.util.concurrent.TimeUnit.MILLISECONDS)) {
            throw new IOException("ippeveprinter did not start (is port 631 held by another process?): see " + LOG);
        }
    }

    /** Cancels a job at the printer, as its panel would (ipptool's Cancel-Job). */
    static void cancelAtPrinter(int jobId) throws IOException, InterruptedException {
        File test = new File("target/localp-cancel.test");
        Files.write(test.toPath(), ("{ OPERATION Cancel-Job GROUP operation-attributes-tag ATTR charset attributes-charset utf-8 "
                + "ATTR language attributes-natural-language en ATTR uri printer-uri $uri ATTR integer job-id " + jobId
                + " STATUS successful-ok }").getBytes(StandardCharsets.UTF_8));
        Process ipptool = new ProcessBuilder("ipptool", "-t", "ipp://" + ADDRESS + ":631/ipp/print", test.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/localp-cancel.log")).start();
        if (ipptool.waitFor() != 0) {
            throw new IOException("Cancel-Job failed: see target/localp-cancel.log");
        }
    }

    /** The printer's id of a job that jobs() gave. */
    static int jobId(String job) {
        return Integer.parseInt(job.replaceAll("(?s).*IPP_JOB_ID=(\\d+).*", "$1"));
    }

    /** The document the printer spooled for that job, as bytes read in Latin-1. */
    static String document(int jobId) throws IOException {
        File[] files = SPOOL.listFiles((dir, name) -> name.startsWith(jobId + "-") && !name.endsWith(".prn"));
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.ISO_8859_1);
    }

    /** What the printer's jobs asked for, IPP_COPIES=2 and so on, in the order they came. */
    static List<String> jobs() {
        File[] files = JOBS.listFiles();
        Arrays.sort(files, (a, b) -> Integer.compare(Integer.parseInt(a.getName().split("-")[0]),
                Integer.parseInt(b.getName().split("-")[0])));
        List<String> jobs = new ArrayList<>();
        for (File file : files) {
            try {
                jobs.add(file.getName() + "\n" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return jobs;
    }

    static synchronized void stop() throws InterruptedException {
        if (printer != null) {
            printer.destroy();
            printer.waitFor();
            printer = null;
        }
    }

    static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ADDRESS, 631), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The home screen: past the licence agreement on the first start, straight there after. */
    static HomeActivity home() throws Exception {
        return AppUtils2.isEulaAccepted() ? AppHost.launch().get() : AppHost.startPastEula();
    }

    /** Home, then Printers, on the Local tab. */
    static ActivityController<SearchDevicesActivity> openLocalPrinters() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.btn_printers).performClick();
        ActivityController<SearchDevicesActivity> printers = Robolectric.buildActivity(SearchDevicesActivity.class,
                started(home, SearchDevicesActivity.class)).setup();
        printers.get().viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return printers;
    }

    /** The next activity the screen started of that class, past others (permission requests). */
    static Intent started(Activity screen, Class<? extends Activity> type) {
        return started(screen, type.getName());
    }

    static Intent started(Activity screen, String className) {
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(className)) {
                return next;
            }
        }
        throw new AssertionError(className + " not started");
    }

    /** Waits (running the main looper) for the screen to start an activity of that class, past others. */
    static Intent awaitStarted(Activity screen, Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 20000);
        if (found[0] == null) {
            throw new AssertionError(type.getName() + " not started");
        }
        return found[0];
    }

    static LocalPrinterAdapter localList(SearchDevicesActivity printers) {
        return (LocalPrinterAdapter) list(printers).getAdapter();
    }

    private static RecyclerView list(SearchDevicesActivity printers) {
        return printers.adapter.getFragment(1).getView().findViewById(R.id.local_printer_recycler_view);
    }

    /** The row of the Local tab that shows the printer at that address. */
    static View row(SearchDevicesActivity printers, String address) {
        LocalPrinterAdapter adapter = localList(printers);
        int position = adapter.getItems().indexOf(adapter.findDeviceByIp(address));
        RecyclerView.ViewHolder holder = list(printers).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Picks an entry of a row's menu (details, favourite). */
    static void rowMenu(SearchDevicesActivity printers, String address, int item) {
        row(printers, address).findViewById(R.id.imagebtn_workplace_printer_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar the screen shows. */
    static String snackbar(Activity screen) {
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The Local tab's add-by-address dialog, after OK and its answer. */
    static AlertDialog addByAddress(SearchDevicesActivity printers, String address) throws InterruptedException {
        shadowOf(printers).clickMenuItem(R.id.menu_add_ip_address);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.addressInputEditText)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View progress = dialog.findViewById(R.id.progressSearch);
        waitFor(() -> !dialog.isShowing() || progress.getVisibility() != View.VISIBLE, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * What a new process of the app has, where statics outlive a test: the cache database opened
     * afresh (OrmLite keeps its open helper in a static), no user cached, and no answer handlers
     * of screens gone with an earlier test (the IPP and printing services keep them in statics).
     */
    static void freshProcess() throws ReflectiveOperationException {
        PrintJobHistory.getInstance().stopPollers();
        java.lang.reflect.Field history = PrintJobHistory.class.getDeclaredField("instance");
        history.setAccessible(true);
        history.set(null, null);
        java.lang.reflect.Field notifications = NotificationHelper.class.getDeclaredField("instance");
        notifications.setAccessible(true);
        notifications.set(null, new java.lang.ref.WeakReference<>(null));
        OpenHelperManager.setHelper(null);
        IPPService.getIdentificationHandlers().clear();
        PrintingManager.GetCallbackHandlers().clear();
        MobilePrintApplication application = AppContainer.getInstance().getApplication();
        AppContainer.getInstance().setApplication(null);
        AppContainer.getInstance().setApplication(application);
        AppContainer.getInstance().setCloudUser(null);
    }

    /** What a new process has: the user read again from the app's store. */
    static void restartApp() {
        AppContainer.getInstance().setCloudUser(null);
        AppContainer.getInstance().restore();
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
            if (Looper.getMainLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return true;
    }
}
