/*
 * Finds scan devices and decides which protocol each one speaks. Automatic discovery arrives
 * through onDiscoveredListUpdated and is deduplicated by address plus service name; each new
 * device then goes to queryInterfaceVersion. Manual lookups start with sendIppRequest and reach
 * the same method through onGetDeviceAttributesComplete. queryInterfaceVersion tries an
 * interface-version request reported as EIP and, depending on remote-config flags, either falls
 * back to or goes straight to a DeviceInfoTask reported as ESCL. Both routes end in
 * handleDeviceInfo, which saves manual results and reports automatic ones to the listener, while
 * the remaining methods read and write PrinterPreferences values.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.discoverymanager.DiscoveryUpdateCallbacks;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class ScanDiscoveryManager implements IPPClient.IPPGetDeviceAttributesCallback, DiscoveryUpdateCallbacks {
    private static final String TAG = "gf2";
    /**
     * Keys of devices already probed since the last startDeviceDiscovery. verifyDeviceList also
     * locks this list so that its contains check and add happen as one step.
     */
    private final List<String> scannedDeviceKeys = Collections.synchronizedList(new ArrayList<>());
    private final Context context;
    private PrinterPreferences settings;
    /**
     * Protocol flags set by queryInterfaceVersion from remote config. Because they are fields,
     * eipOnly and esclOnly stay true once set, and useEip keeps its last value whenever the config
     * gate is closed.
     */
    boolean eipOnly = false;
    boolean esclOnly = false;
    boolean useEip = true;

    public String getUriScheme(int port) {
        return port == 443 ? "https://" : "http://";
    }

    // Replaces every '?' in the template with a random hex digit.
    static String fillRandomHex(String template) {
        StringBuilder builder = new StringBuilder(template);
        Random random = new Random();
        int index;
        // Each pass replaces the first remaining '?' with the first character of the hex form of a
        // random int, which is one of 0-9 or a-f. For example, if nextInt returns 255, toHexString
        // gives "ff" and the '?' becomes 'f'. The loop stops once indexOf finds no '?', so a
        // template without one comes back unchanged.
        while ((index = builder.indexOf("?")) >= 0)
            builder.setCharAt(index, Integer.toHexString(random.nextInt()).charAt(0));
        return builder.toString();
    }

    private void verifyDeviceList(ArrayList discoveredList) {
        // Holds the list's lock for the whole batch, so a concurrent update cannot pass the
        // contains check for the same key at the same time.
        synchronized (scannedDeviceKeys) {
            for (Object item : discoveredList) {
                // Every item must be an XeroxLocalDeviceInfo, or this cast throws
                // ClassCastException.
                XeroxLocalDeviceInfo device = (XeroxLocalDeviceInfo) item;
                String deviceKey = buildDeviceKey(device);
                if (scannedDeviceKeys.contains(deviceKey)) {
                    Log.e(TAG, "skipping the getInterfaceVersion call for " + deviceKey);
                    continue;
                }
                // The key is added before probing, so a device listed twice in the same batch is
                // queried only once.
                scannedDeviceKeys.add(deviceKey);
                // Automatic discovery always probes with manual set to false.
                queryInterfaceVersion(false, device.PrinterAddress, device);
            }
        }
    }

    private void handleDeviceInfo(boolean manual, String hostname, XeroxLocalDeviceInfo deviceInfo, String scheme, String scanMode) {
        // Records the protocol and scheme on the device object itself before either branch uses
        // them.
        deviceInfo.scanProtocol = scanMode;
        deviceInfo.uriScheme = scheme;
        if (manual) {
            // Manual results are persisted. ModelNumber is stored as the service name and the
            // make-and-model as the location, while the description is left null.
            configureDevice(deviceInfo.IppPort, deviceInfo.ModelNumber, hostname, deviceInfo.DeviceMakeAndModel, null, deviceInfo.PrinterAddress, scheme, scanMode);
            logMessage(this.getClass().getSimpleName(), "get device information success on Manual Discovery. Device port:" + deviceInfo.IppPort);
            listener.onDeviceAdded(deviceInfo);
        } else {
            logMessage(this.getClass().getSimpleName(), "IP Address:" + deviceInfo.PrinterAddress + ":" + deviceInfo.IppPort);
            if (isHttpsUri(scheme, deviceInfo.IppPort)) {
                deviceInfo.IppPort = 443;
                listener.onDeviceInfoReady(deviceInfo, 443);
            } else {
                deviceInfo.IppPort = 631;
                listener.onDeviceInfoReady(deviceInfo, 631);
            }
        }
    }

    private void notifyInterfaceVersionFailed(boolean manual) {
        if (handler != null) {
            // Posting runs the listener on the thread whose Looper the Handler was created with.
            // When handler is null, as after the one- and two-argument constructors, the failure
            // is dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Manual failures report code 4; automatic ones report code 5.
                    if (manual) {
                        logMessage(this.getClass().getSimpleName(), "get interface version eip call failed on Manual Discovery");
                        listener.onDeviceError(4);
                    } else {
                        logMessage(this.getClass().getSimpleName(), "get interface version eip call failed on Auto Discovery");
                        listener.onDeviceError(5);
                    }
                }
            });
        }
    }

    private String buildDeviceKey(XeroxLocalDeviceInfo deviceInfo) {
        // Plain concatenation with no separator: address "A" and service "S" give "AS".
        return deviceInfo.PrinterAddress.concat(deviceInfo.ServiceName);
    }

    // region DiscoveryUpdateCallbacks implementation

    @Override
    public void onDiscoveredListUpdated(ArrayList discoveredList) {
        logMessage(this.getClass().getSimpleName(), "mdns discovery success" + discoveredList.toString());
        verifyDeviceList(discoveredList);
    }

    @Override
    public void onDiscoveryFailed() {
        logMessage(this.getClass().getSimpleName(), "mdns discovery failed");
        // A snackbar needs an Activity, so for any other Context nothing is shown.
        if (context != null && context instanceof Activity) {
            SnackbarHelper.showShortSnackbar(((Activity) context), context.getResources().getString(R.string.SDE_DISCOVERY_FAILED));
        }
    }

    // endregion

    // region IPPGetDeviceAttributesCallback implementation

    @Override
    public void onGetDeviceAttributesComplete(final XeroxLocalDeviceInfo deviceInfo, int errorCode) {
        // A null result is ignored, and a device whose vendor check fails is dropped without any
        // listener call.
        if (deviceInfo != null) {
            if (!deviceInfo.isSupportedVendor())
                return;
            if (deviceInfo.supportedPDLformats()) {
                // Devices that pass the PDL check enter the same probe as automatic discovery, but
                // with manual set to true. Devices that fail it report error code 0.
                queryInterfaceVersion(true, deviceInfo.PrinterAddress, deviceInfo);
            } else {
                logMessage(this.getClass().getSimpleName(), "get device information eip call failed on Manual Discovery");
                listener.onDeviceError(0);
            }
        }
    }

    @Override
    public void onGetDeviceAttributesFailure(String deviceAddress, int errorCode) {
        // Code 1005 maps to listener error 6; every other code maps to 0.
        if (errorCode == 1005) {
            logMessage(this.getClass().getSimpleName(), "unable to find device and failed on Manual Discovery due to invalid certificate");
            listener.onDeviceError(6);
        } else {
            logMessage(this.getClass().getSimpleName(), "unable to find device and failed on Manual Discovery");
            listener.onDeviceError(0);
        }
    }

    // endregion

    public interface DiscoveryResultListener {
        void onDeviceAdded(XeroxLocalDeviceInfo deviceInfo);

        /**
         * port is the value handleDeviceInfo has just written to IppPort, either 443 or 631.
         */
        void onDeviceInfoReady(XeroxLocalDeviceInfo deviceInfo, int port);

        void onDeviceError(Object error);
    }

    /**
     * sslOnly, listener and handler are assigned only by the four-argument constructor; otherwise
     * they stay false or null.
     */
    private boolean sslOnly;
    /**
     * Created by startDeviceDiscovery, registered by initMdnsManager and removed by
     * stopMdnsDiscovery.
     */
    private DiscoveryManager.PrinterDiscoveryHandler discoveryHandler;
    private DiscoveryResultListener listener;
    private IppDeviceManager ippManager;
    private DiscoveryManager discoveryManager;
    private Handler handler;

    public ScanDiscoveryManager(Context c) {
        context = c;
        settings = new PrinterPreferences(c, false);
    }

    public ScanDiscoveryManager(Context c, boolean entApp) {
        context = c;
        settings = new PrinterPreferences(c, entApp);
    }

    public ScanDiscoveryManager(Context c, boolean entApp, boolean sslOnly, DiscoveryResultListener listener) {
        context = c;
        this.sslOnly = sslOnly;
        this.listener = listener;
        // new Handler() binds to the calling thread's Looper, so this constructor has to run on a
        // thread that has one.
        handler = new Handler();
        // settings has no initializer, so this branch always runs here.
        if (settings == null) {
            settings = new PrinterPreferences(c, entApp);
        }
    }

    /**
     * Each getter down to getDefaultPath returns one PrinterPreferences value unchanged. The value
     * is whatever the called PrinterPreferences method returns.
     */
    public int getPortSetting() {
        return settings.getPort();
    }

    public String getHostSetting() {
        return settings.getProtocol();
    }

    public boolean isSecureSetting() {
        return settings.isMfpColor();
    }

    public boolean isAutoDiscoverySetting() {
        return settings.isMfpSided();
    }

    public String getUserSetting() {
        return settings.getMfpMediaSize();
    }

    public boolean isProxyEnabled() {
        return settings.isMfpOrientation();
    }

    public String getProxyHost() {
        return settings.getMfpResolution();
    }

    public String getProxyPort() {
        return settings.getMfpScanSource();
    }

    public String getProxyUser() {
        return settings.getMfpOldLocale();
    }

    public String getProxyPassword() {
        return settings.getMfpOldProtocol();
    }

    public String getDefaultPath() {
        return settings.getUriScheme();
    }

    public interface VerificationCallback {
        void onVerificationResult(boolean success);
    }

    /**
     * Builds the same timed, randomly identified request as queryInterfaceVersion but skips the
     * remote-config protocol choice and reports only a success flag. deviceInfo is not read, and
     * an exception is reported as false.
     */
    public void fetchScannerCapabilities(final boolean manual, final String deviceAddress, final XeroxLocalDeviceInfo deviceInfo, final VerificationCallback callback) {
        Date now = new Date();
        String timestamp = formatTimestamp(now);
        // The expiry is one hour after the timestamp: 60 * 60 * 1000 = 3,600,000 ms, so T10:00:00Z
        // gives T11:00:00Z.
        String expiry = formatTimestamp(new Date(now.getTime() + 60 * 60 * 1000));
        String converId = fillRandomHex("urn:uuid:????????-????-????-????-????????????");
        String requestId = fillRandomHex("Timestamp-????????-????-????-????-????????????");
        InterfaceVersionRequest request = new InterfaceVersionRequest();
        request.request(manual, timestamp, expiry, converId, requestId, deviceAddress, true, sslOnly, new InterfaceVersionRequest.InterfaceVersionCallback() {
            @Override
            public void onResult(boolean success, String errorMessage) {
                callback.onVerificationResult(success);
            }

            @Override
            public void onError(Exception exception) {
                callback.onVerificationResult(false);
            }
        });
    }

    public void queryInterfaceVersion(final boolean manual, final String deviceAddress, final XeroxLocalDeviceInfo deviceInfo) {
        String message = String.format("ScanDiscoveryManager getInterfaceVersion(%s, %s, %s)", manual, deviceAddress, deviceInfo.DeviceName);
        Date now = new Date();
        String timestamp = formatTimestamp(now);
        String expiry = formatTimestamp(new Date(now.getTime() + 60 * 60 * 1000));
        String converId = fillRandomHex("urn:uuid:????????-????-????-????-????????????");
        String requestId = fillRandomHex("Timestamp-????????-????-????-????-????????????");
        // Remote configuration decides whether EIP, ESCL or EIP with ESCL fallback is used
        if (RemoteConfigManager.getInstance().isSamlLogin()
                && (Long.parseLong(RemoteConfigManager.getInstance().getCloudRedirectUri()) <= AppUtils2.getAppVersionCode(context))) {
            // Reached only when isSamlLogin is true and getCloudRedirectUri, parsed as a long, is
            // at most the app version code; a non-numeric value makes parseLong throw
            // NumberFormatException. Secure discovery with redirect, or neither flag, selects
            // useEip. Secure discovery alone sets eipOnly, redirect alone sets esclOnly, and both
            // of those clear useEip.
            if (RemoteConfigManager.getInstance().isSecureDiscovery() && RemoteConfigManager.getInstance().isRedirectEnabled()) {
                useEip = true;
            } else if (RemoteConfigManager.getInstance().isSecureDiscovery() && !RemoteConfigManager.getInstance().isRedirectEnabled()) {
                eipOnly = true;
                useEip = false;
            } else if (!RemoteConfigManager.getInstance().isSecureDiscovery() && RemoteConfigManager.getInstance().isRedirectEnabled()) {
                esclOnly = true;
                useEip = false;
            } else {
                useEip = true;
            }
        }

        // When useEip or esclOnly is true, the interface-version request goes first. Otherwise,
        // which covers the eipOnly case, a DeviceInfoTask starts directly.
        if (useEip || esclOnly) {
            InterfaceVersionRequest request = new InterfaceVersionRequest();
            request.request(manual, timestamp, expiry, converId, requestId, deviceAddress, true, sslOnly, new InterfaceVersionRequest.InterfaceVersionCallback() {
                @Override
                public void onResult(boolean success, String scheme) {
                    // A successful reply is treated as EIP, using the scheme string the callback
                    // supplies.
                    if (success) {
                        handleDeviceInfo(manual, deviceAddress, deviceInfo, scheme, "EIP");
                    } else {
                        // The ESCL fallback runs only when useEip is set. With esclOnly, a failed
                        // request ends here with no listener call.
                        if (useEip) {
                            Log.e(TAG, "Interface Version is NULL - Scanning not supported, Switching to ESCL " + deviceInfo.PrinterAddress + ":scheme" + scheme);
                            DeviceInfoTask deviceInfoTask =
                                    new DeviceInfoTask(context, deviceAddress, true, sslOnly, manual, deviceInfo, scheme, esclCallback);
                            deviceInfoTask.executeOnExecutor();
                        }
                    }
                }

                @Override
                public void onError(Exception exception) {
                    if(useEip) {
                        Log.e(TAG, "Interface Version is NULL - Scanning not supported, Switching to ESCL " + deviceInfo.PrinterAddress);
                        // After an exception no scheme is known, so the fallback task gets null.
                        DeviceInfoTask deviceInfoTask =
                                new DeviceInfoTask(context, deviceAddress, true, sslOnly, manual, deviceInfo, null, esclCallback);
                        deviceInfoTask.executeOnExecutor();
                    }
                }
            });
        } else {
            DeviceInfoTask deviceInfoTask =
                    new DeviceInfoTask(context, deviceAddress, true, sslOnly, manual, deviceInfo, null, esclCallback);
            deviceInfoTask.executeOnExecutor();
        }
    }

    /**
     * ESCL callback shared by every DeviceInfoTask started here; only onDeviceLoaded and
     * onLoadFailed act on their results.
     */
    DeviceInfoTask.Callback esclCallback = new DeviceInfoTask.Callback() {

        @Override
        public void onInfoLoaded(CapabilitiesEvent scannerCapabilities) {
        }

        @Override
        public void onDeviceLoaded(boolean manual, String deviceAddress, XeroxLocalDeviceInfo deviceInfo, String scheme, CapabilitiesEvent event) {
            // The scheme comes from the capabilities event, not from the scheme argument.
            ScanDiscoveryManager.this.handleDeviceInfo(manual, deviceAddress, deviceInfo, event.getUriScheme(), "ESCL");
            Log.i(TAG, "ScannerCapabilities Success for ESCL");
        }

        @Override
        public void onFailure(String message) {
        }

        @Override
        public void onLoadFailed(boolean manual, String m) {
            Log.i(TAG, "ScannerCapabilities fetch failed with error for ESCL" + m);
            // The failure goes through the posted error path, giving code 4 or 5 depending on
            // manual.
            ScanDiscoveryManager.this.notifyInterfaceVersionFailed(manual);
        }

    };

    /**
     * Does nothing until initIppManager has created ippManager. The port is fixed at 443, and the
     * class's simple name is the tag that stopMdnsDiscovery later unregisters.
     */
    public synchronized void sendIppRequest(final String address) {
        if (ippManager != null)
            ippManager.fetchDeviceAttributes(
                    address, sslOnly, true, 443, true, ScanDiscoveryManager.this, this.getClass().getSimpleName());
    }

    public void initIppManager() {
        // Creates the manager only once, so repeated calls keep the same instance.
        if (null == ippManager) {
            ippManager = new IppDeviceManager();
        }
        logMessage(this.getClass().getSimpleName(), "initialize ipp manager. isSSLOnly:" + sslOnly);
    }

    public void initMdnsManager() {
        if (null == discoveryManager) {
            discoveryManager = AppUtils2.getDiscoveryManager(context);
        }
        // Registers whatever discoveryHandler startDeviceDiscovery last created, so that call has
        // to come first for a non-null handler to be added.
        this.discoveryManager.AddCallbackHandler(this.discoveryHandler);
        logMessage(this.getClass().getSimpleName(), "initialize mdns scan device manager. isSSLOnly:" + sslOnly);
        // Also makes sure the IPP manager exists, so sendIppRequest works after this call.
        initIppManager();
    }

    public boolean isHttpsUri(String uriScheme, int devicePort) {
        // The result depends only on the scheme text: devicePort is not read, and a null scheme
        // gives false.
        return uriScheme != null && uriScheme.contains("https://");
    }

    public ErrorDialogData buildErrorMessage(boolean isScanOperation, Exception exceptionMessage) {
        // A DeviceConnectionException whose message is exactly "Invalid certificate" gets the
        // certificate text: SDE_COPY_FAILED_DUE when isScanOperation is true and
        // SDE_SCAN_FAILED_DUE otherwise. Any other message, including null, gets the offline text.
        if (exceptionMessage instanceof DeviceConnectionException) {
            if (exceptionMessage.getMessage() != null && exceptionMessage.getMessage().equals("Invalid certificate")) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), isScanOperation ? context.getString(R.string.SDE_COPY_FAILED_DUE) : context.getString(R.string.SDE_SCAN_FAILED_DUE));
            } else {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_DEVICE_EITHER_OFFLINE1));
            }
        } else if (exceptionMessage instanceof DetailedException) {
            // The DetailedException message is compared with localized titles and two fixed
            // strings. A null or unmatched message falls back to the communication-error text.
            String error = ((DetailedException) exceptionMessage).getErrorMessage();
            String titleString = context.getString(R.string.ML_remote_scan_not_allowed_title);
            if (error == null) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_COMMUNICATION_ERROR));
            } else if (error.equals(titleString)) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_REMOTE_SCAN_EITHER));
            } else if (error.equals("Scan Job Stopped by User")) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_SCANNING_CANCELED_BY));
            } else if (error.equals(context.getString(R.string.communications_issues))) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_COMMUNICATION_ERROR));
            } else if (error.equals(context.getString(R.string.ML_job_cancelled_title))) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_SCAN_JOB_CANCELLED));
            } else if (error.equals(context.getString(R.string.ML_no_such_job_title))) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_SCAN_JOB_NOT));
            } else if (error.equals(context.getString(R.string.ML_scanner_jammed_title))) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_SCANNER_JAMMED));
            } else if (error.equals("App Scanner Busy")) {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_PLEASE_WAIT_SCANNING));
            } else {
                return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_COMMUNICATION_ERROR));
            }
        }
        // Any other exception type gets the communication-error text, and so does a null argument,
        // since instanceof is false for null.
        return new ErrorDialogData(context, context.getString(R.string.SDE_MESSAGE), context.getString(R.string.SDE_COMMUNICATION_ERROR));
    }

    public void configureSettings(String outputMediaSize, String scanColor, String copies, String scanMediaSize, String orientation, String resolution, String scanSides, String copyScanSource) {
        this.settings.saveCopyScanSettings(outputMediaSize, scanColor, copies, scanMediaSize, orientation, resolution, scanSides, copyScanSource);
    }

    public void configureDevice(int port, String serviceName, String hostName, String location, String description, String address, String uriScheme, String protocol) {
        this.settings.saveMfpDevice(port, serviceName, hostName, location, description, address, uriScheme, protocol);
    }

    public void configureFromLocalDevice(LocalDevice device) {
        this.configureDevice(
                device.getPort(),
                device.getModelName(),
                device.getIpAddress(),
                device.getDeviceName(),
                device.getCity(),
                device.getIpAddress(),
                getUriScheme(device.getPort()),
                device.getProtocol()
        );
    }


    public void configureOptions(String mediaSize, boolean color, String resolution, String scanSource, boolean sided, boolean orientation) {
        // Arguments are passed in saveScanSettings' own order, which puts sided second and color
        // fifth.
        this.settings.saveScanSettings(mediaSize, sided, resolution, scanSource, color, orientation);
    }

    public void setScanDestination(String locale) {
        this.settings.setCopyMfpLocale(locale);
    }

    public void setScanFormat(String protocol) {
        this.settings.setCopyMfpDefaultProtocol(protocol);
    }

    public void setScanSource(String locale) {
        this.settings.setMfpOldLocale(locale);
    }

    public void setScanMode(String protocol) {
        this.settings.setMfpOldProtocol(protocol);
    }

    public void startDeviceDiscovery() {
        try {
            // Clearing the keys lets devices seen in an earlier run be probed again.
            scannedDeviceKeys.clear();
            logMessage(ScanDiscoveryManager.class.getSimpleName(), "start mdns Discovery");
            // Discovery is started on the manager from AppUtils2, not on the discoveryManager
            // field. The handler is created only if that call returns without throwing.
            AppUtils2.getDiscoveryManager(context).startAutoDiscovery(false);
            this.discoveryHandler = new DiscoveryManager.PrinterDiscoveryHandler(this);
        } catch (Exception e) {
            logMessage(ScanDiscoveryManager.class.getSimpleName(), "start mdns failed: " + e.getMessage());
            // Any exception while starting discovery reports error code 1.
            listener.onDeviceError(1);
            Log.e(TAG, "startDeviceDiscovery: ", e);
        }
    }

    public void useDefaultIppPort() {
        // Saves port 631 with every other device field passed as null.
        configureDevice(631, null, null, null, null, null, null, null);
    }

    public void stopMdnsDiscovery() {
        // Uses discoveryManager and ippManager without null checks, so initMdnsManager must have
        // run first. The unregister tag matches the one sendIppRequest registers with.
        discoveryManager.RemoveCallbackHandler(discoveryHandler);
        ippManager.unregister(this.getClass().getSimpleName());
        logMessage(this.getClass().getSimpleName(), "stopJMDNS mdns Discovery Manager");
    }

    public void logMessage(String className, String loggMessage) {
        StringBuilder builder = new StringBuilder();
        builder.append("className:").append(className).append("\t message:").append(loggMessage);
    }

    public void destroyMdnsDiscovery() {
        // Skips the stop when initMdnsManager has not yet created the manager.
        if (discoveryManager != null) {
            discoveryManager.stopDiscovery();
        }
        logMessage(this.getClass().getSimpleName(), "destroy mdns Discovery Manager");
    }

    /**
     * Like the getters above, each of these returns one PrinterPreferences value exactly as the
     * called method reads it.
     */
    public String getServiceName() {
        return this.settings.getCopyMfpOutputMediaSize();
    }

    public String getDeviceModel() {
        return this.settings.getCopyMfpLocale();
    }

    public String getDeviceLocation() {
        return this.settings.getCopyMfpDefaultProtocol();
    }

    public String getDeviceDescription() {
        return this.settings.getCopyMfpScanColor();
    }

    public String getScanPath() {
        return this.settings.getCopyMfpCopies();
    }

    public String getScanName() {
        return this.settings.getCopyMfpScanMediaSize();
    }

    public String getScanFileType() {
        return this.settings.getCopyMfpOrientation();
    }

    public String getScanResolution() {
        return this.settings.getCopyMfpResolution();
    }

    public String getScanColorMode() {
        return this.settings.getCopyMfpScanSides();
    }

    public String getScanDuplex() {
        return this.settings.getCopyMfpCopyScanSource();
    }


    public String getScanPaperSize() {
        return this.settings.getHostName();
    }

    public String getScanQuality() {
        return this.settings.getAddress();
    }

    public String getScanSide() {
        return this.settings.getLocation();
    }

    public String getScanOrientation() {
        return this.settings.getModel();
    }

    public String getScanCompression() {
        return this.settings.getName2();
    }

    public static String formatTimestamp(Date now) {
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
        // The time is converted to UTC and the 'Z' is a literal, giving text such as T14:05:09Z
        // after the date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(now);
    }

}
