package com.cymelia.mobileprint;

import android.util.Log;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Writes a certificate chain to the log: every chain on request, and a rejected one as an error.
 */
public class CertificateReporter {
    private static final String TAG = "CertificateReporter";

    /**
     * Logs each certificate of the chain with its subject, issuer and validity. A null chain logs
     * nothing.
     */
    public void logCertificates(String source, Certificate[] certificates) {
        if (certificates == null) {
            return;
        }
        for (Certificate certificate : certificates) {
            Log.i(TAG, source + ": " + describe(certificate));
        }
    }

    /**
     * Reports a chain that failed validation, one error line per certificate.
     */
    public void report(String source, X509Certificate[] certificates) {
        Log.e(TAG, source + ": certificate chain rejected");
        for (X509Certificate certificate : certificates) {
            Log.e(TAG, source + ": " + describe(certificate));
        }
    }

    private static String describe(Certificate certificate) {
        if (!(certificate instanceof X509Certificate)) {
            return certificate.getType();
        }
        X509Certificate x509 = (X509Certificate) certificate;
        return "subject=" + x509.getSubjectX500Principal().getName()
                + ", issuer=" + x509.getIssuerX500Principal().getName()
                + ", valid " + x509.getNotBefore() + " to " + x509.getNotAfter();
    }
}
