package com.cymelia.mobileprint;

/**
 * What an eSCL capabilities fetch yields: the scanner's capabilities and the scheme prefix
 * ("https://" or "http://") that answered.
 */
public class CapabilitiesEvent {
    private JobSettings capabilities;
    private String schemePrefix;

    public JobSettings getCapabilities() {
        return capabilities;
    }

    public void setScanCapabilities(JobSettings capabilities) {
        this.capabilities = capabilities;
    }

    public void setSchemePrefix(String schemePrefix) {
        this.schemePrefix = schemePrefix;
    }

    // Both names give the scheme prefix that answered.
    public String getName() {
        return schemePrefix;
    }

    public String getUriScheme() {
        return schemePrefix;
    }
}
