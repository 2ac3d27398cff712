/*
 * Checks X.509 certificate chains in two stages: each certificate's dates against the current
 * time, then the platform's default trust manager. createTrustManagers wraps both stages in one
 * X509TrustManager and can install it as the default HttpsURLConnection socket factory. Its server
 * flag decides which direction, client or server checks, reports failures to CertificateReporter
 * and which stays silent. verifyHostname delegates to the platform hostname verifier and logs
 * rejections through AppLogger under logSource.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertificateValidator {
    private static final String TAG = "n33";
    /**
     * Captured once when the class initializes, so later changes to the HttpsURLConnection default
     * verifier do not reach verifyHostname.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Passed to every AppLogger call; the no-argument constructor uses 0.
     */
    private final int logSource;

    public CertificateValidator() {
        this.logSource = 0;
    }

    public CertificateValidator(int logSource) {
        this.logSource = logSource;
    }

    /**
     * Static entry used by the trust manager below; it forwards to the private date check, which
     * reports the chain under source only when report is true.
     */
    static void validate(CertificateValidator validator, boolean report, String source, X509Certificate[] certificates, String authType) throws CertificateException {
        validator.validateCertificates(report, source, certificates, authType);
    }

    static void validateQuietly(CertificateValidator validator, X509Certificate[] certificates, String authType) throws CertificateException {
        validator.validateWithoutReport(certificates, authType);
    }

    // Throws only when every certificate of the chain is outside its validity period
    private void validateCertificates(boolean report, String source, X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // Counts certificates whose validity window does not strictly contain now. The comparisons
        // are exclusive, so a time equal to notBefore or notAfter counts as invalid. errorTitle
        // keeps the text of the last failure seen.
        String errorTitle = null;
        int invalidCertificate = 0;
        for (X509Certificate x509Certificate : x509Certificates) {
            try {
                Date notBefore = x509Certificate.getNotBefore();
                Date notAfter = x509Certificate.getNotAfter();
                Date newDate = new Date();
                if (newDate.after(notBefore) && newDate.before(notAfter)) {
                    //Certificate is valid
                    String tag = TAG;
                    AppLogger.logInfo(logSource, tag, "Valid certificate !!!");
                } else {
                    //Certificate is invalid
                    invalidCertificate++;
                    errorTitle = "Certificate not valid";
                    String tag = TAG;
                    AppLogger.logInfo(logSource, tag, "Certificate not valid !!!");
                }
            } catch (Exception e) {
                // An exception while reading the dates records its message but does not raise the
                // counter, so such a certificate keeps the chain from ever reaching the throw
                // below.
                errorTitle = e.getMessage();
                String tag = TAG;
                AppLogger.logInfoWithThrowable(logSource, tag, errorTitle != null ? errorTitle : "", e);
            }
        }
        // Example: three certificates with two expired give 2 != 3, and the method returns
        // normally. All three expired give 3 == 3, and it throws "Certificate not valid". An empty
        // chain gives 0 == 0 and throws with a null message.
        if (invalidCertificate == x509Certificates.length) {
            String tag = TAG;
            Log.i(tag, "Certificate exception: " + errorTitle);
            AppLogger.logError(logSource, tag, "Certificate exception: " + errorTitle);
            // The report is sent before the throw, so the trust manager's catch blocks never
            // report this same failure a second time.
            if (report) {
                new CertificateReporter().report(source, x509Certificates);
            }

            throw new CertificateException(errorTitle);
        }
    }

    private void validateWithoutReport(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // Same date check, with reporting off and no source label.
        validateCertificates(false, null, x509Certificates, authType);
    }

    /**
     * Builds a fresh TrustManagerFactory on every call, and a null KeyStore selects the system
     * default trust store. It returns the first X509TrustManager found and wraps setup failures in
     * CertificateException, so callers handle one exception type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509TrustManager at all.
        throw new CertificateException("No X509TrustManager available");
    }

    public X509Certificate[] emptyIssuers() {
        return new X509Certificate[0];
    }

    /**
     * Returns a one-element array whose trust manager runs the date check first and then the
     * platform check, so an all-expired chain is rejected before the platform sees it. When server
     * is true, client checks report under "Local Certificates" and server checks stay silent; when
     * false, it is the reverse. At most one report is sent per check, because a reported date
     * failure throws before the platform call.
     */
    public TrustManager[] createTrustManagers(final boolean server, boolean updateSslContext) {
        TrustManager[] trustManagerArray = {new X509TrustManager() {
            // A separate validator built with the no-argument constructor, so date-check logs use
            // source 0 rather than this instance's logSource.
            final CertificateValidator validator = new CertificateValidator();

            @Override
            public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                if (server) {
                    CertificateValidator.validate(this.validator, true, "Local Certificates", certificates, authType);
                    try {
                        platformTrustManager().checkClientTrusted(certificates, authType);
                    } catch (CertificateException e) {
                        // The date check already passed here, so this is the only report for a
                        // platform rejection; the exception is rethrown unchanged.
                        new CertificateReporter().report("Local Certificates", certificates);
                        throw e;
                    }
                } else {
                    CertificateValidator.validateQuietly(this.validator, certificates, authType);
                    platformTrustManager().checkClientTrusted(certificates, authType);
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
                if (server) {
                    CertificateValidator.validateQuietly(this.validator, certificates, authType);
                    platformTrustManager().checkServerTrusted(certificates, authType);
                } else {
                    CertificateValidator.validate(this.validator, true, "Server Certificates", certificates, authType);
                    try {
                        platformTrustManager().checkServerTrusted(certificates, authType);
                    } catch (CertificateException e) {
                        new CertificateReporter().report("Server Certificates", certificates);
                        throw e;
                    }
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // An empty array names no particular accepted issuers.
                return this.validator.emptyIssuers();
            }
        }};
        // Installs the manager process-wide for every later HttpsURLConnection that uses the
        // default factory. A failure is only logged as a warning, and the array is still returned.
        if (updateSslContext) {
            try {
                SSLContext instance = SSLContext.getInstance("TLS");
                instance.init(null, trustManagerArray, new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(instance.getSocketFactory());
            } catch (Exception e) {
                String tag = TAG;
                Log.e(tag, "trustManager: ", e);
                AppLogger.logWarnWithThrowable(logSource, tag, "trustManager: ", e);
            }
        }
        return trustManagerArray;
    }

    /**
     * Returns the platform verifier's answer and logs an error on rejection. Any Exception or
     * StackOverflowError thrown by the verifier is logged at info level and treated as a
     * rejection.
     */
    public boolean verifyHostname(String hostname, SSLSession session) {
        try {
            boolean verify = PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
            if (!verify) {
                String tag = TAG;
                Log.i(tag, "invalid hostname detected !!!");
                AppLogger.logError(logSource, tag, "invalid hostname detected !!!");
                return false;
            }
            return verify;
        } catch (StackOverflowError | Exception e) {
            String tag = TAG;
            e.getMessage();
            // The empty-string prefix turns a null message into the text "null" instead of
            // failing.
            AppLogger.logInfoWithThrowable(logSource, tag, "" + e.getMessage(), e);
            return false;
        }
    }
}
