package com.cymelia.mobileprint;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

/**
 * The add-a-scanner-by-address dialog: probes the typed address (IPP, then the device's scan
 * interface) through ScanDiscoveryManager and hands the outcome to the subclass.
 */
public abstract class BaseDiscoveryDialogFragment extends AddDeviceDialogFragment
        implements ScanDiscoveryManager.DiscoveryResultListener {
    private ScanDiscoveryManager discoveryManager;

    protected BaseDiscoveryDialogFragment(boolean copyFlow) {
        super(copyFlow);
    }

    protected abstract String getTroubleshootingText();

    @Override
    protected String getReviewText() {
        return getTroubleshootingText();
    }

    @Override
    protected void setUp() {
        // The copy flow keeps its device under the copy keys, as the device list does.
        discoveryManager = new ScanDiscoveryManager(requireContext(), manualEntry, new AuthSettings(requireContext()).isSslOnly(), this);
        discoveryManager.initIppManager();
    }

    @Override
    protected void connectToAddress(String hostAddress) {
        showProgress(getString(R.string.SDE_ATTEMPTING_REACH_PCT, hostAddress));
        discoveryManager.sendIppRequest(hostAddress);
    }

    @Override
    protected void onCleared() {
    }

    @Override
    public void onDeviceAdded(XeroxLocalDeviceInfo deviceInfo) {
        onDeviceFound(deviceInfo);
    }

    @Override
    public void onDeviceInfoReady(XeroxLocalDeviceInfo deviceInfo, int port) {
        onDeviceFound(deviceInfo);
    }

    /**
     * Code 6 is an untrusted certificate; the other codes are failed discoveries.
     */
    @Override
    public void onDeviceError(Object error) {
        int code = (Integer) error;
        if (code == 6) {
            onCertificateError();
        } else {
            onDiscoveryFailed(code);
        }
    }

    protected void onCertificateError() {
    }

    protected void onDiscoveryFailed(int errorCode) {
    }

    // The device was found: the dialog's work is done.
    protected void onDeviceFound(XeroxLocalDeviceInfo localDevice) {
        cancelAndDismiss();
    }

    public void onConnectionFailed() {
    }
}
