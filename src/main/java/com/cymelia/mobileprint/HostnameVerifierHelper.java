package com.cymelia.mobileprint;

/**
 * The host a certificate chain is checked for.
 */
public class HostnameVerifierHelper {
    private final String hostname;

    private HostnameVerifierHelper(String hostname) {
        this.hostname = hostname;
    }

    public static HostnameVerifierHelper forHostname(String hostname) {
        return new HostnameVerifierHelper(hostname);
    }
}
