/*
 * Wraps an X509ExtendedTrustManager and adds a CertChainValidator check to server verification.
 * Each server check runs the delegate's verification and then checkChainWithValidator, so any
 * CertificateException from either step propagates. Client checks and accepted issuers go straight
 * to the delegate.
 */
package com.cymelia.mobileprint;

import android.net.http.X509TrustManagerExtensions;

import com.microsoft.intune.mam.http.CertChainValidator;

import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedTrustManager;

public class CertChainTrustManager extends X509ExtendedTrustManager {
    private X509ExtendedTrustManager delegate;
    private final CertChainValidator validator;
    private final String hostname;

    /**
     * A null hostname makes the validator see the presented chain instead of the system-verified
     * one.
     */
    protected CertChainTrustManager(X509ExtendedTrustManager delegate, CertChainValidator validator, String hostname) {
        this.delegate = delegate;
        this.validator = validator;
        this.hostname = hostname;
    }

    /**
     * With a hostname, X509TrustManagerExtensions verifies the chain against that host and returns
     * the chain the system built, which the validator then receives. Without a hostname, the
     * validator gets the chain as presented.
     */
    private void checkChainWithValidator(final X509Certificate[] chain, String authType) throws CertificateException {
        if (hostname != null) {
            X509TrustManagerExtensions trustManagerExtensions = new X509TrustManagerExtensions(this.delegate);
            List<X509Certificate> systemVerifiedCert = trustManagerExtensions.checkServerTrusted(chain, authType, hostname);
            X509Certificate[] systemVerifiedChain = systemVerifiedCert.toArray(new X509Certificate[0]);
            validator.validateChain(systemVerifiedChain);
        } else {
            validator.validateChain(chain);
        }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType, socket);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
            throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType, socket);
        checkChainWithValidator(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
            throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType, engine);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine)
            throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType, engine);
        checkChainWithValidator(chain, authType);
    }

    /**
     * When a hostname is set, the plain delegate call is skipped because checkChainWithValidator
     * already verifies through X509TrustManagerExtensions.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (hostname == null) {
            this.delegate.checkServerTrusted(chain, authType);
        }
        checkChainWithValidator(chain, authType);
    }
}
