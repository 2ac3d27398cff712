/*
 * Abstract X509HostnameVerifier whose three verify overloads have empty bodies and return without
 * throwing; the constructor does not store its string argument.
 */
package com.cymelia.mobileprint;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public abstract class NoOpHostnameVerifier implements X509HostnameVerifier {
    public NoOpHostnameVerifier(String value) {
    }

    @Override
    public void verify(String host, SSLSocket ssl) {
    }

    @Override
    public void verify(String host, X509Certificate cert) {
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) {
    }
}
