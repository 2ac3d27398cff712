/*
 * Stand-in for the Intune App SDK's certificate chain validator (the SDK is not served).
 */
package com.microsoft.intune.mam.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface CertChainValidator {

    void validateChain(X509Certificate[] chain) throws CertificateException;
}
