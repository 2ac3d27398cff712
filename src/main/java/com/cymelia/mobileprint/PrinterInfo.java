package com.cymelia.mobileprint;

import com.cymelia.mobileprint.identifyPrinter.QrPayload;

/**
 * Printer details read from a QR code or app link: the payload fields plus the legacy form's
 * fqdn, display name and the PrintByXerox login code (pbxid).
 */
public class PrinterInfo extends QrPayload {
    private String fqdn;
    private String displayName;
    private String pbxId;

    public void setFqdn(String fqdn) {
        this.fqdn = fqdn;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPbxId(String pbxId) {
        this.pbxId = pbxId;
    }

    public boolean hasLoginCode() {
        return pbxId != null;
    }

    public String getLoginCode() {
        return pbxId;
    }

    /**
     * A printer id together with at least one network address.
     */
    public boolean isComplete() {
        return hasPrinterId() && (hasIpv4() || hasIpv6() || hasMacAddress());
    }
}
