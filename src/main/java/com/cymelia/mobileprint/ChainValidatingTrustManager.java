/*
 * Builds an SSLContext whose trust managers first run the platform's default chain validation and
 * then hand the chain to a CertChainValidator. createSslContext loads the default
 * TrustManagerFactory, wraps each of its managers, and initializes the context with the wrappers.
 * On API 24 and later, X509ExtendedTrustManager instances go into CertChainTrustManager, and
 * everything else goes into this class. createSslContextForHost supplies a ValidatingTrustManager
 * built from a HostnameVerifierHelper and passes no expected hostname. Client checks and accepted
 * issuers pass straight through to the wrapped delegate.
 */
package com.cymelia.mobileprint;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;

import com.microsoft.intune.mam.client.telemetry.TelemetryLogger;
import com.microsoft.intune.mam.http.CertChainValidator;

import java.lang.reflect.Array;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * An X509TrustManager wrapper that runs the platform's regular chain validation
 * and then passes the resulting chain to a CertChainValidator.
 */
public class ChainValidatingTrustManager implements X509TrustManager {
    final private CertChainValidator validator;
    final private X509TrustManager delegate;
    /**
     * A null value sends checkServerTrusted down the path that calls the delegate directly,
     * without the hostname-aware extension.
     */
    final private String expectedHost;

    static public SSLContext createSslContext(CertChainValidator validator, String expectedHostname) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        SSLContext sslContext;
        // API 29 (Q) and later request a TLSv1.3 context; older releases request TLSv1.2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sslContext = SSLContext.getInstance("TLSv1.3");
        } else {
            sslContext = SSLContext.getInstance("TLSv1.2");
        }
        String algorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
        // Passing a null KeyStore makes the factory use the platform's default trust store.
        trustManagerFactory.init((KeyStore)null);
        TrustManager[] trustAllCerts = trustManagerFactory.getTrustManagers();
        // The wrapper array has the same length as the factory's array, and each source manager
        // fills exactly one slot, in order.
        TrustManager[] modified = new TrustManager[Array.getLength(trustAllCerts)];
        int i = 0;
        for (TrustManager trustManager : trustAllCerts) {
            // The extended wrapper requires API 24 (N). Any other manager is cast to
            // X509TrustManager, so every manager the factory returns must be one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && trustManager instanceof X509ExtendedTrustManager) {
                modified[i++] = new CertChainTrustManager((X509ExtendedTrustManager) trustManager, validator, expectedHostname);
            } else {
                modified[i++] = new ChainValidatingTrustManager((X509TrustManager) trustManager, validator, expectedHostname);
            }
        }

        // Null key managers and a null random source fall back to provider defaults; only the
        // trust managers are replaced.
        sslContext.init(null, modified, null);
        return sslContext;
    }

    static public SSLContext createSslContextForHost(String host, TelemetryLogger logger, String url) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        HostnameVerifierHelper helper = HostnameVerifierHelper.forHostname(host);
        // The hostname argument is null here, so the host reaches validation only through the
        // helper held by ValidatingTrustManager.
        return ChainValidatingTrustManager.createSslContext(new ValidatingTrustManager(helper, logger, url), null);
    }

    protected ChainValidatingTrustManager(X509TrustManager trustManager, CertChainValidator validator, String hostname) {
        this.delegate = trustManager;
        this.validator = validator;
        this.expectedHost = hostname;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // Client authentication goes only to the delegate; the chain validator is not consulted.
        this.delegate.checkClientTrusted(x509Certificates, s);
    }

    /**
     * Validates the server chain with the wrapped trust manager and then with the chain validator.
     *
     * @param x509Certificates The certificate chain from the peer.
     * @param authType         the key exchange algorithm used
     */
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // With an expected host, the platform extensions run the hostname-aware check and return the built chain.
        if (this.expectedHost != null) {
            // X509TrustManagerExtensions returns the ordered chain it actually verified. That
            // chain can differ from the peer-sent array, so the validator receives this built
            // chain.
            List<X509Certificate> certs = new X509TrustManagerExtensions(this.delegate).checkServerTrusted(x509Certificates, authType, this.expectedHost);
            validator.validateChain(certs.toArray(new X509Certificate[0]));
        } else {
            // The raw peer array reaches validateChain only after the delegate accepts it; a
            // CertificateException from the delegate stops the check before the validator runs.
            this.delegate.checkServerTrusted(x509Certificates, authType);
            validator.validateChain(x509Certificates);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
