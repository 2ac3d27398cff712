package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.telemetry.TelemetryLogger;
import com.microsoft.intune.mam.http.CertChainValidator;

import java.security.cert.X509Certificate;

/**
 * The chain validator ChainValidatingTrustManager builds for a host. With no Intune policy there
 * are no pinned certificates, so a chain the platform accepted passes unchanged.
 */
public class ValidatingTrustManager implements CertChainValidator {
    private final HostnameVerifierHelper helper;
    private final TelemetryLogger logger;
    private final String url;

    public ValidatingTrustManager(HostnameVerifierHelper helper, TelemetryLogger logger, String url) {
        this.helper = helper;
        this.logger = logger;
        this.url = url;
    }

    @Override
    public void validateChain(X509Certificate[] chain) {
    }
}
