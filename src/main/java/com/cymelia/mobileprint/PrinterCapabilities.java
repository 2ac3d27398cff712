/*
 * Holds server capability flags and two lock settings as plain mutable fields. Each getter returns
 * what its setter last stored, with no validation and no link between fields.
 */
package com.cymelia.mobileprint;

/**
 * What the user's cloud server supports, as CloudPrintUser.updateCapabilities copies it.
 */
public class PrinterCapabilities {
    /**
     * All boolean flags start false, so a capability counts as off until a setter turns it on.
     */
    private boolean publicPrintEnabled;
    private boolean previewEnabled;
    /**
     * This is only a yes/no flag, and no list of types is kept in this class.
     */
    private boolean supportedMimeTypes;
    /**
     * It starts at MODE_NONE rather than null, so it can be read before any update.
     */
    private DeviceLockSupport deviceLockSupport = new DeviceLockSupport(DeviceLockSupport.MODE_NONE);
    /**
     * It starts as DISABLED for the same reason.
     */
    private QrLockSupport qrLockSupport = QrLockSupport.DISABLED;
    private boolean qrRequiredToPrint;
    private boolean qrNFCUnlockEnabled;
    private boolean findPrinterByMac;
    private boolean allowDirectPrint;
    private boolean certValidationEnabled;

    public boolean isPublicPrintEnabled() {
        return publicPrintEnabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean hasSupportedMimeTypes() {
        return supportedMimeTypes;
    }

    public DeviceLockSupport getDeviceLockSupport() {
        return deviceLockSupport;
    }

    public QrLockSupport getQrLockSupport() {
        return qrLockSupport;
    }

    public boolean isQrRequiredToPrint() {
        return qrRequiredToPrint;
    }

    public boolean isQrNFCUnlockEnabled() {
        return qrNFCUnlockEnabled;
    }

    public boolean canFindPrinterByMac() {
        return findPrinterByMac;
    }

    public boolean isAllowDirectPrint() {
        return allowDirectPrint;
    }

    public boolean isCertValidationEnabled() {
        return certValidationEnabled;
    }

    public void setPublicPrintEnabled(boolean publicPrintEnabled) {
        this.publicPrintEnabled = publicPrintEnabled;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public void setSupportedMimeTypes(boolean supportedMimeTypes) {
        this.supportedMimeTypes = supportedMimeTypes;
    }

    /**
     * Any value is stored as given, including null, which replaces the non-null default.
     */
    public void setDeviceLockSupport(DeviceLockSupport deviceLockSupport) {
        this.deviceLockSupport = deviceLockSupport;
    }

    /**
     * Like the device-lock setter, this overwrites the DISABLED default with whatever is passed.
     */
    public void setQrLockSupport(QrLockSupport qrLockSupport) {
        this.qrLockSupport = qrLockSupport;
    }

    public void setQrRequiredToPrint(boolean qrRequiredToPrint) {
        this.qrRequiredToPrint = qrRequiredToPrint;
    }

    public void setQrNFCUnlockEnabled(boolean qrNFCUnlockEnabled) {
        this.qrNFCUnlockEnabled = qrNFCUnlockEnabled;
    }

    public void setFindPrinterByMac(boolean findPrinterByMac) {
        this.findPrinterByMac = findPrinterByMac;
    }

    public void setAllowDirectPrint(boolean allowDirectPrint) {
        this.allowDirectPrint = allowDirectPrint;
    }

    /**
     * The value is simply overwritten, and this class applies no certificate checks itself.
     */
    public void setCertValidationEnabled(boolean certValidationEnabled) {
        this.certValidationEnabled = certValidationEnabled;
    }
}
