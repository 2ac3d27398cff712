/*
 * Builds GET and POST requests for the login service and sends them all through send. send sets
 * the JSON and app headers, writes an optional UTF-8 body and reads the reply as text into an
 * HttpResponse of status and body. serviceUrl forms lookup URLs from the session's base address.
 * The token request goes to a URL the caller supplies, after a connectivity check.
 */
package com.cymelia.mobileprint;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls of the login service (CommonLoginService.svc): e-mail lookup, SAML domain lookup and the
 * auth token request. The service URL is the session's user id, as AuthSettings sets it. Each
 * call returns null when the service can't be reached, which RequestHelper reports as no
 * internet.
 */
public class DomainLookupClient {
    private static final String TAG = "DOMAIN_LOOKUP_CLIENT";
    private final UserSession session;

    public DomainLookupClient(UserSession session) {
        this.session = session;
    }

    private String serviceUrl(String path) {
        String base = session.getUserId();
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    public HttpResponse fetchEmailDetails(int logId, String email, boolean promptCompanyCode) {
        // Uri.encode percent-encodes the e-mail address; the boolean is written as the text true
        // or false.
        String url = serviceUrl("EmailLookup") + "?email=" + Uri.encode(email) + "&promptCompanyCode=" + promptCompanyCode;
        return send(logId, url, "GET", null);
    }

    public HttpResponse lookupDomain(int logId, String domain) {
        return send(logId, serviceUrl("DomainLookup") + "?domain=" + Uri.encode(domain), "GET", null);
    }

    /**
     * Posts the sign-in data (a Key/Value JSON array) to the authentication URL the lookup gave.
     */
    public HttpResponse requestAuthToken(int logId, ConnectivityManager connectivityManager, String authUrl, String authData) {
        // With no active network, the call returns null without sending a request. A null manager
        // skips this check and always sends.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() == null) {
            return null;
        }
        return send(logId, authUrl, "POST", authData);
    }

    public HttpResponse post(int logId, String url, String body) {
        return send(logId, url, "POST", body);
    }

    private HttpResponse send(int logId, String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Accept-Language", HttpClient.getAcceptLanguage());
            if (session.getAppVersion() != null) {
                connection.setRequestProperty("xrx-mobile-app-version", session.getAppVersion());
            }
            connection.setRequestProperty("xrx-mobile-sdk-version", String.valueOf(session.getSdkVersion()));
            // Only calls that pass a body open the output stream, so GET requests send none.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            // For status 400 or above, the error stream is read, so the server's error body still
            // reaches the caller. That stream can be null, which leaves the body empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(status, text.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "send: " + url, e);
            AppLogger.logWarnWithThrowable(logId, TAG, "send: " + url, e);
            return null;
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
