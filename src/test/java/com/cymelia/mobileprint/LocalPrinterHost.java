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

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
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
 * like the IPP client's test printer, whose place it takes. The phone's Wi-Fi address is this
 * machine's eth0 address, where avahi announces the printer; the app's bound services run as
 * Android runs them.
 */
final class LocalPrinterHost {
    static final String ADDRESS = "127.0.0.1";
    static final File SPOOL = new File("target/ipp-spool");
    static final File LOG = new File("target/ippeveprinter-localp.log");
    private static Process printer;
    private static List<String> running;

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
     * Starts the printer with ippeveprinter's extra options (e.g. "-a", attributes file), in place
     * of any printer this JVM runs on port 631.
     */
    static synchronized void start(String... options) throws IOException, InterruptedException {
        if (printer != null && printer.isAlive() && Arrays.asList(options).equals(running)) {
            return;
        }
        stop();
        ProcessHandle.current().children()
                .filter(p -> p.info().commandLine().orElse("").matches(".*ippeveprinter.* -p 631 .*"))
                .forEach(ProcessHandle::destroy);
        waitFor(() -> !answers(), 10000);
        SPOOL.mkdirs();
        File keys = new File("target/ipp-keys");
        keys.mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("ippeveprinter", "-p", "631", "-d", SPOOL.getPath(),
                "-K", keys.getPath(), "-k", "-2", "-M", "Xerox", "-f", "application/pdf,image/jpeg"));
        command.addAll(Arrays.asList(options));
        command.add("Test Printer");
        printer = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(LOG).start();
        running = Arrays.asList(options);
        Runtime.getRuntime().addShutdownHook(new Thread(printer::destroy));
        if (!waitFor(LocalPrinterHost::answers, 10000)) {
            throw new IOException("ippeveprinter did not start: see target/ippeveprinter-localp.log");
        }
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
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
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
     * afresh (OrmLite keeps its open helper in a static) and no user cached.
     */
    static void freshProcess() {
        OpenHelperManager.setHelper(null);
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
