/*
 * Browses for IPP printers through the jmDNS library on a background thread and passes suitable
 * ones to a PrinterListener. startJmdns records the listener and options, derives the device's
 * Wi-Fi IPv4 address, takes a multicast lock and starts the thread. run then opens a JmDNS
 * instance on that address, registers this object as listener for one or both IPP service types,
 * and sleeps in one-second steps until the discovering flag drops, after which stopJmdns releases
 * the lock and closes JmDNS. Added services are asked to resolve, and resolved ones must pass a
 * vendor check and a PDL check before onPrinterFound is called. The volatile discovering flag is
 * the stop signal: setDiscovering(false) or an interrupt ends the loop, and the callbacks drop
 * events once it is clear.
 */
package com.cymelia.mDNS;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceEvent;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;

public class JmdnsDiscovery implements ServiceListener, Runnable {
    private static final String TAG = "JmDNSDiscovery";
    private JmDNS jmdns;
    /**
     * Reference counted, so the acquire in acquireMulticastLock is balanced by the release in
     * stopJmdns; the field is nulled after release so a second stop does not release again.
     */
    private WifiManager.MulticastLock multicastLock;
    private PrinterListener listener;
    private Thread discoveryThread;
    private boolean ippOnly = false;
    private volatile boolean discovering = false;
    /**
     * Left unchanged when toInetAddress fails, so run may see null here, in which case getHostName
     * throws and the catch in run tears everything down.
     */
    private InetAddress localAddress;

    public JmdnsDiscovery() {}

    /**
     * Android filters incoming multicast for apps unless such a lock is held, so it is kept for
     * the whole session.
     */
    private void acquireMulticastLock(WifiManager wifiManager) {
        multicastLock = wifiManager.createMulticastLock("JmDNSDiscovery");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
    }

    private static String modelFromNmDmVendor(String usbMfg, String product) {
        // Prefers the USB manufacturer key; otherwise removes parentheses from product and keeps
        // its first space-separated word, e.g. "(Alpha Beta)" gives "Alpha"; when both are empty
        // the result is "unknown".
        String model = !TextUtils.isEmpty(usbMfg) ? usbMfg : (!TextUtils.isEmpty(product) ? TextUtils.split(product.replaceAll("[\\(\\)]", ""), " ")[0] : "unknown");
        return model;
    }

    private static String normalizeResourcePath(String rp) {
        // Null or empty paths pass through unchanged; any other path gains a leading slash if
        // missing, e.g. "ipp/print" becomes "/ipp/print".
        if (TextUtils.isEmpty(rp) || rp.startsWith("/")) {
            return rp;
        }
        return "/" + rp;
    }


    /**
     * Uses the first resolved IPv4 address and returns null when there is none or when the Printer
     * constructor throws IllegalArgumentException. The device name falls back to the instance name
     * when ty is absent, and the scheme is ipp only for the plain _ipp type, ipps for any other.
     */
    private static Printer toPrinter(ServiceInfo info) {
        Inet4Address printerIp = null;
        Inet4Address[] addresses = info.getInet4Addresses();
        if (addresses.length > 0) {
            printerIp = addresses[0];
        }

        Printer printer = null;
        if (printerIp != null) {
            try {
                printer = new Printer(
                        printerIp,
                        (info.getPropertyString("ty") == null) ? info.getName() : info.getPropertyString("ty"),
                        info.getName(),
                        "",
                        info.getPort(),
                        normalizeResourcePath(info.getPropertyString("rp")),
                        "_ipp._tcp.local.".equals(info.getType()) ? "ipp" : "ipps",
                        modelFromNmDmVendor(info.getPropertyString("usb_MFG"), info.getPropertyString("product")),
                        info.getPropertyString("pdl")
                );
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "JMDNS - toPrinter: ", e);
            }
        }
        return printer;
    }

    /**
     * Uses the same vendor and device-name fallbacks as toPrinter. matches needs the whole string,
     * so the vendor passes only when it equals the word in any letter case, while the device name
     * passes on a substring unless it also contains the excluded word.
     */
    private static boolean isXeroxPrinter(ServiceInfo info) {
        String vendor = modelFromNmDmVendor(info.getPropertyString("usb_MFG"), info.getPropertyString("product"));
        String device = (info.getPropertyString("ty") == null) ? info.getName() : info.getPropertyString("ty");

        if ((vendor != null && vendor.toLowerCase().matches("xerox")) || (device.toLowerCase().contains("xerox") && !device.toLowerCase().contains("fuji"))) {
            return true;
        }
        return false;
    }

    private static InetAddress toInetAddress(WifiInfo info)
            throws UnknownHostException {
        int ip = info.getIpAddress();
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ip = Integer.reverseBytes(ip);
        }
        return InetAddress.getByAddress(BigInteger.valueOf(ip).toByteArray());
    }

    @Override
    public final void serviceRemoved(ServiceEvent event) {
        Log.e(TAG, "X serviceRemoved()  " + event.getType() + event.getName());
    }

    @Override
    public final void serviceAdded(ServiceEvent event) {
        // Only the name is known at this point; the persistent request makes jmDNS call
        // serviceResolved once the address and TXT keys arrive.
        if (isDiscovering()) {
            jmdns.requestServiceInfo(event.getType(), event.getName(), true);
        }
    }

    @Override
    public final void serviceResolved(ServiceEvent event) {

        // Events that arrive after discovery stopped are only logged.
        if (isDiscovering()) {
            if (event  != null && event.getInfo() != null && isXeroxPrinter(event.getInfo())) {

                try {
                    // A printer whose PDL list holds none of the accepted types is logged but not
                    // passed on; any exception during conversion or the check is logged and the
                    // event skipped.
                    Printer jPrinter = toPrinter(event.getInfo());
                    if (jPrinter != null) {
                        boolean isPDLsupported = supportsPdl(jPrinter.getPdl());
                        String PDLStatus;
                        if(isPDLsupported) {
                            PDLStatus = String.format("\n %s supports pdl ", jPrinter.serviceName);
                            listener.onPrinterFound(toPrinter(event.getInfo()));
                        }
                        else {
                            PDLStatus = String.format("\n %s DOES NOT support pdls ", jPrinter.serviceName);
                        }
                        String logMsg = String.format("mDNS:: Printer IP: %s,Vendor: %s, pdlSupport: %s,Model: %s", jPrinter.address.getHostAddress(), jPrinter.vendor,isPDLsupported, jPrinter.modelNumber);
                        logMsg+=PDLStatus;
                        Log.i(TAG, logMsg);
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, "serviceResolved() - ERROR ", e);
                }
            }
        } else {
            Log.e(TAG, "serviceResolved() - not discovering - " + event.getType() + "\t" + event.getName() + "\n" + (event.getInfo() == null ? "null" : "printer data exists"));
        }
    }

    /**
     * Plain substring tests against the advertised list, so a list containing
     * application/vnd.hp-PCLXL also satisfies the shorter PCL entry.
     */
    private boolean supportsPdl(String advertisedPdls){

        if( !(advertisedPdls.contains("application/pdf") ||
                advertisedPdls.contains("application/vnd.hp-PCL") ||
                advertisedPdls.contains("application/postscript") ||
                advertisedPdls.contains("application/vnd.hp-PCLXL"))){

            return false;
        }else{
            return true;
        }
    }

    private boolean isDiscovering() {
        return this.discovering;
    }

    public final void setDiscovering(boolean discovering) {
        this.discovering = discovering;
    }

    public final void startJmdns(Context context, PrinterListener listener, boolean ippOnly) {

      // A start while the flag is still set is ignored, keeping the listener and lock of the
      // running session.
      if (isDiscovering()) {
          return;
      }
      // A thread from an earlier run may still be sleeping; let it tear down before starting anew.
      if (discoveryThread != null && discoveryThread.isAlive()) {
          discoveryThread.interrupt();
          try {
              discoveryThread.join();
          } catch (InterruptedException e) {
              Log.e(TAG, "startJMDNS: interrupted while waiting for previous discovery", e);
              Thread.currentThread().interrupt();
              return;
          }
      }
      // Options are stored before the thread starts so run and the callbacks see this session's
      // values.
      this.ippOnly = ippOnly;
      this.listener = listener;
      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      try {
          localAddress = toInetAddress(wifiManager.getConnectionInfo());
      } catch (Exception e) {
          Log.e(TAG, "startJMDNS: ", e);
      }

      // The lock is taken before the thread exists and released in stopJmdns, which run reaches on
      // both its normal and its failing path.
      acquireMulticastLock(wifiManager);
      startDiscoveryThread();
    }

    private void startDiscoveryThread(){
        try {
            discoveryThread = new Thread(this);
            // Set before start() so a thread that fails at once can still clear it; run checks it
            // first after a one-second sleep.
            setDiscovering(true);
            discoveryThread.start();
        } catch (Exception e) {
            Log.e(TAG, "startDiscoveryThread: ", e );
            stopJmdns();
        }
    }

    /**
     * Clears the flag first so callbacks still in flight drop their events, then handles the lock
     * and JmDNS in separate try blocks so a failure in one does not skip the other.
     */
    private final void stopJmdns() {
        this.discovering = false;
        try {
            if (this.multicastLock != null) {
                Log.i(TAG, "Releasing JMDNS Mutlicast Lock...");
                this.multicastLock.release();
                this.multicastLock = null;
                Log.i(TAG, "JMDNS Multicast Lock released - success");
            }
        } catch (Exception ex) {
            Log.e(TAG, "stopJMDNS() - " + ex.getMessage(), ex);
        }
        try {
            if (this.jmdns != null) {
                this.jmdns.removeServiceListener("_ipps._tcp.local.", this);
                this.jmdns.removeServiceListener("_ipp._tcp.local.", this);
                this.jmdns.close();
                this.jmdns = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, "stopJMDNS() - " + ex.getMessage(), ex);
        }
    }
    @Override
    public void run() {
    try {
        Log.e(TAG, "starting jmDNS discovery");
        this.jmdns = JmDNS.create(localAddress, localAddress.getHostName());
        if (!ippOnly) {
            this.jmdns.addServiceListener("_ipp._tcp.local.", this);
        }
        this.jmdns.addServiceListener("_ipps._tcp.local.", this);
        // The flag is polled once a second, so setDiscovering(false) takes up to a second to end
        // the session, while an interrupt ends it at once.
        do {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Log.e(TAG, "JMDNS run(): stopped due to interuption - New or Pull-to-Refresh", e);
                    this.discovering = false;
                }
        } while (isDiscovering());
        stopJmdns();

        } catch (Exception e) {
            Log.e(TAG, "JmDNS create() failed", e);
            stopJmdns();
        }
    }
    public interface PrinterListener {
        void onPrinterFound(Printer printer);
    }
}
