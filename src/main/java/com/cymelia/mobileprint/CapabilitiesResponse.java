package com.cymelia.mobileprint;

/**
 * The raw ScannerCapabilities XML and the scheme prefix it came over.
 */
public class CapabilitiesResponse {
    private StringBuilder response;
    private String schemePrefix;

    public StringBuilder getResponse() {
        return response;
    }

    public void setResponse(StringBuilder response) {
        this.response = response;
    }

    public String getSchemePrefix() {
        return schemePrefix;
    }

    public void setSchemePrefix(String schemePrefix) {
        this.schemePrefix = schemePrefix;
    }
}
