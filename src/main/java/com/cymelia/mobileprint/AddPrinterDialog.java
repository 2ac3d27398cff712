/*
 * Dialog flow for adding a printer by address. connectToAddress shows progress and asks an
 * IppDeviceManager for the device's attributes, and one shared callback handles the reply. Status
 * codes 1000 and 1010 count as a recognized device and go to onDeviceRecognized2. Any other code
 * goes through onGetDeviceAttributesFailure, which chooses between the plain notification and the
 * one that carries a code. setUp creates the manager and must run before connectToAddress, because
 * the field starts as null. Requests are tagged with the class's simple name, and onCleared
 * cancels by that same tag.
 */
package com.cymelia.mobileprint;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

public abstract class AddPrinterDialog extends AddDeviceDialogFragment {
    /**
     * Assigned only in setUp and null until then; onCleared checks for null, so calling it before
     * setUp does nothing.
     */
    private IppDeviceManager presenter;
    /**
     * A single callback instance serves every lookup, so each request's result comes back through
     * these same two methods.
     */
    private final IPPClient.IPPGetDeviceAttributesCallback deviceAttributesCallback = new IPPClient.IPPGetDeviceAttributesCallback() {
        @Override // com.cymelia.ippclient.IPPClient.IPPGetDeviceAttributesCallback
        public void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo result, int statusCode) {
            String.format("AddPrinterDialog -> onGetDeviceAttributesComplete( %s, %s )", result.PrinterAddress, Integer.valueOf(statusCode));
            // Only these two codes are treated as success, and every other code from a completed
            // call is passed on as a failure.
            if (statusCode == 1000 || statusCode == 1010) {
                AddPrinterDialog.this.onDeviceRecognized2(result);
            } else {
                // The failure is reported with the address carried in the result.
                onGetDeviceAttributesFailure(result.PrinterAddress, statusCode);
            }
        }

        @Override // com.cymelia.ippclient.IPPClient.IPPGetDeviceAttributesCallback
        public void onGetDeviceAttributesFailure(String hostAddress, int statusCode) {
            String.format("AddPrinterDialog -> onGetDeviceAttributesFailure( %s, %s )", hostAddress, Integer.valueOf(statusCode));
            // Code 1005 gets the notification without a code, and every other code is shown with
            // its number.
            if (statusCode == 1005) {
                AddPrinterDialog.this.notifyIfAttached();
            } else {
                AddPrinterDialog.this.notifyIfAttachedWithCode(statusCode);
            }
        }
    };

    public AddPrinterDialog() {
        super(false);
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected String getReviewText() {
        return getString(R.string.SDE_TROUBLESHOOTING_LOCAL_PRINT);
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected String getDialogTitle() {
        return getString(R.string.SDE_ADD_PRINTER1);
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected void connectToAddress(String hostAddress) {
        // Progress is shown before the context check, so it appears even when no request is sent.
        showProgress(getString(R.string.SDE_ATTEMPTING_REACH_PCT, hostAddress));
        if (getContext() != null) {
            // Port 443 is fixed and the SSL-only flag comes from AuthSettings; the class's simple
            // name is the tag that onCleared later cancels.
            this.presenter.getDeviceAttributes(hostAddress, new com.cymelia.XrxSecurity.AuthSettings(getContext()).isSslOnly(), true, 443, true, this.deviceAttributesCallback, getClass().getSimpleName());
        }
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected void notifyIfAttached() {
        super.notifyIfAttached();
        getHostAddress();
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected void notifyIfAttachedWithCode(int statusCode) {
        super.notifyIfAttachedWithCode(statusCode);
        getHostAddress();
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected void onDeviceRecognized2(XeroxLocalDeviceInfo result) {
        super.onDeviceRecognized2(result);
        if (getHostAddress() == null) {
            return;
        }
        if (result != null) {
            result.PrinterAddress.equals(getHostAddress());
        }
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected void onCleared() {
        IppDeviceManager ippDeviceManager = this.presenter;
        if (ippDeviceManager != null) {
            // Cancels only the requests that were started with this class's tag.
            ippDeviceManager.cancel(getClass().getSimpleName());
        }
    }

    @Override // com.cymelia.mobileprint.AddDeviceDialogFragment
    protected void setUp() {
        this.presenter = new IppDeviceManager();
    }
}
