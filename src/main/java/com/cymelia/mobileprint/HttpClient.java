/*
 * Sends HTTPS requests to a service that has a primary and a secondary base URL, and turns each
 * reply into an HttpResponse. A public send method stores the body, file, headers and method in
 * instance fields. Then execute opens the connection (applyHeaders, then applySslSettings), writes
 * the body in configureConnection and reads the status and stream. When a request fails with a
 * non-SSL error and the two URLs differ, the client records a fallback in static state shared by
 * all instances and retries once on the secondary URL; later requests go straight to the secondary
 * URL for 30 minutes. SSL failures that are not plain network drops cause a certificate dump and a
 * session-expired call on the registered listener.
 */
package com.cymelia.mobileprint;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

public class HttpClient {
    /**
     * Receives onSessionExpired after unclassified SSL failures; it is only read and written while
     * holding lock.
     */
    private static CloudServiceProvider listener = null;
    private static final Object lock = new Object();
    /**
     * Static, so a fallback decision made by one instance steers later requests from every
     * instance.
     */
    private static boolean fallbackActive = false;
    /**
     * Time in milliseconds when the fallback began; zero means no fallback is in effect.
     */
    private static long fallbackTimestamp = 0L;

    /**
     * When body is empty and this is set, configureConnection streams the file as the request
     * body.
     */
    private File bodyFile = null;
    private ByteProgressListener progressListener = null;

    private Credentials config;
    private String body = "";
    /**
     * Set only by sendRequestWithKeepConnection, so it stays in force for later calls on the same
     * instance.
     */
    private boolean keepConnection = false;
    private HashMap headers;
    /**
     * Last URL opened by openConnection2; retryWithFallback builds the secondary URL from it.
     */
    private URL url;
    private HttpMethod method;
    private final int requestId;
    /**
     * When false, applySslSettings installs the CertificateValidator trust managers and hostname
     * check instead of the platform defaults, for every instance.
     */
    private static boolean useDefaultSsl = true;

    public HttpClient(int requestId, Credentials config) {
        this.requestId = requestId;
        this.config = config;
    }

    public HttpClient(Credentials config) {
        this.requestId = 0;
        this.config = config;
    }

    public static void setListener(CloudServiceProvider newListener) {
        Object monitor = lock;
        synchronized (monitor) {
            listener = newListener;
        }
    }

    public static void setUseDefaultSsl(boolean useDefault) {
        useDefaultSsl = useDefault;
    }

    // The fallback to the secondary URL stays in effect for 30 minutes.
    private boolean isWithinWindow(Calendar calendar) {
        // Minutes are truncated. With the fallback set at 10:00:00, a check at 10:30:59 gives 30
        // and stays within the window. A check at 10:31:00 gives 31, which also clears the
        // fallback and its timestamp.
        long elapsed = calendar.getTimeInMillis() - fallbackTimestamp;
        boolean within;
        if (TimeUnit.MINUTES.convert(elapsed, TimeUnit.MILLISECONDS) <= 30L) {
            within = true;
        } else {
            within = false;
            this.setFallbackActive(false);
        }

        return within;
    }

    /**
     * Sets the HTTP method and writes any body, so it must run before getResponseCode, because
     * output cannot be written once the response has been read. A non-empty body string wins over
     * bodyFile; with neither, nothing is written.
     */
    private HttpsURLConnection configureConnection(HttpsURLConnection connection) throws IOException {
        try {
            switch (this.method) {
                case GET:
                    connection.setRequestMethod("GET");
                    break;
                case PUT:
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    break;
                case POST:
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    break;
                case DELETE:
                    connection.setDoOutput(true);
                    connection.setRequestMethod("DELETE");
                    // DELETE always gets a form-encoded Content-Type, overriding the JSON or
                    // custom value set earlier in applyHeaders.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException here is only logged, and the request goes on with whatever
            // method was already set.
            Log.e("URL_CONN_CLIENT", "connectStreamsUrlConnection: ", e);
            AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "connectStreamsUrlConnection: ", e);
        }

        DataOutputStream outputStream;
        if (!this.body.equalsIgnoreCase("")) {
            outputStream = new DataOutputStream(connection.getOutputStream());
            // The string is sent as UTF-8 bytes.
            outputStream.write(this.body.getBytes(StandardCharsets.UTF_8));
            outputStream.flush();
            outputStream.close();
        } else {
            File file = this.bodyFile;
            if (file != null) {
                outputStream = new DataOutputStream(connection.getOutputStream());
                InputStream fileStream = new FileInputStream(this.bodyFile);
                try {
                    // Reads the file in 100 KB chunks. Progress is cumulative and measured against
                    // the full file length: a 250,000-byte file reports 102,400, then 204,800,
                    // then 250,000.
                    byte[] buffer = new byte[102400];
                    long sent = 0L;
                    while (true) {
                        int read = fileStream.read(buffer);
                        if (read == -1) {
                            break;
                        }

                        outputStream.write(buffer, 0, read);
                        ByteProgressListener progress = this.progressListener;
                        if (progress != null) {
                            sent += (long) read;
                            progress.onProgress(sent, this.bodyFile.length());
                        }
                    }

                    outputStream.flush();
                } catch (Exception e) {
                    Log.e("URL_CONN_CLIENT", "connectStreamsUrlConnection: ", e);
                    AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "connectStreamsUrlConnection: ", e);
                    // Non-IO failures are wrapped so the method still throws only IOException; the
                    // finally block closes both streams either way.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                } finally {
                    fileStream.close();
                    outputStream.close();
                }
            }
        }

        return connection;
    }

    private HttpsURLConnection openConnection2(String urlString) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // Also records the URL in this.url, which retryWithFallback reads later.
        HttpsURLConnection connection = (HttpsURLConnection) (this.url = new URL(urlString)).openConnection();
        // Headers and SSL settings must both be in place before the connection connects.
        return this.applySslSettings(this.applyHeaders(connection));
    }

    private HttpsURLConnection applySslSettings(HttpsURLConnection connection) throws KeyManagementException, NoSuchAlgorithmException {
        if (!useDefaultSsl) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = (new CertificateValidator(this.requestId)).createTrustManagers(false, false);
            SecureRandom random = new SecureRandom();
            sslContext.init(null, trustManagers, random);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            // Each hostname check creates a new CertificateValidator for this request id and
            // returns its verdict.
            connection.setHostnameVerifier(new NoOpHostnameVerifier(connection.getURL().toString()) {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return (new CertificateValidator(HttpClient.this.requestId)).verifyHostname(hostname, session);
                }
            });
        }

        return connection;
    }

    /**
     * Central request path. retry is true on the first attempt and false on the single fallback
     * attempt made through retryWithFallback, so there is at most one retry. A null manager skips
     * the network-availability checks in the error handlers. Returns null when the request fails
     * and no retry produces a response.
     */
    private HttpResponse execute(ConnectivityManager manager, String urlString, boolean retry) throws IOException {
        HttpsURLConnection connection = null;
        HttpResponse response = null;
        boolean isError = false;
        boolean sameUrls = false;

        try {
            sameUrls = this.config.getPrimaryUrl().equalsIgnoreCase(this.config.getSecondaryUrl());
            // Parses the URL first, so a malformed string fails before any connection is opened.
            new URL(urlString);
            connection = this.openConnection2(urlString);
            int timeout;
            // A single URL leaves nothing to fall back to and gets a 60 s timeout. With two URLs
            // the 10 s timeout makes a failing primary hand over to the secondary sooner.
            if (sameUrls) {
                timeout = 60000;
            } else {
                timeout = 10000;
            }

            // Inside the fallback window, the primary connection just opened is dropped and
            // replaced by one to the secondary URL; isFallbackRecent also refreshes
            // fallbackActive.
            if (!sameUrls && this.isFallbackRecent()) {
                connection.disconnect();
                connection = this.reconnectFallback(connection);
            }

            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection = this.configureConnection(connection);
            if (connection != null) {
                ApiLogUtil.getInstance().logHttpsRequest(this.requestId, connection);
                int responseCode = connection.getResponseCode();
                BufferedInputStream stream;
                // 2xx codes read the input stream. Any other code reads the error stream and sets
                // isError, which also decides which stream finally closes.
                if (responseCode >= 200 && responseCode < 300) {
                    stream = new BufferedInputStream(connection.getInputStream());
                    isError = false;
                } else {
                    stream = new BufferedInputStream(connection.getErrorStream());
                    isError = true;
                }

                if (responseCode != 200) {
                    ApiLogUtil.getInstance().logResponse(this.requestId, connection.getResponseMessage());
                }

                Log.i("URL_CONN_CLIENT", String.format("XWA: API: %s - Response code %d from XWC/XWS", urlString, connection.getResponseCode()));
                // With keepConnection and a 2xx reply, the response holds the open stream for the
                // caller to read. Otherwise the whole body is read now as UTF-8 text, which is
                // null if reading fails.
                if (this.keepConnection && !isError) {
                    response = new HttpResponse(connection.getResponseCode(), stream);
                } else {
                    String content = readStream(stream);
                    response = new HttpResponse(connection.getResponseCode(), content);
                    response.setBody(stream);
                }

                response.setHeaders(connection.getHeaderFields());
            } else {
                response = null;
                isError = false;
            }

            response.setHeaders(connection.getHeaderFields());
        } catch (SSLException e) {
            // SSL errors are sorted. No network, a connection abort and a connection close are
            // only logged; any other cause dumps the server certificates and notifies the listener
            // of an expired session. SSL errors never start the fallback retry.
            Log.e("URL_CONN_CLIENT", String.format("XWA: SSL Exception on API: %s", urlString), e);
            AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", String.format("XWA: SSL Exception on API: %s", urlString), e);
            String message = e.getMessage();
            if (manager != null && !this.isNetworkAvailable(manager)) {
                AppLogger.logInfo(this.requestId, "URL_CONN_CLIENT", "Network failure - No Network available !!!");
            } else if (message != null && !message.isEmpty() && message.contains("connection abort")) {
                AppLogger.logInfo(this.requestId, "URL_CONN_CLIENT", "Network failure - Connection abort !!!");
            } else if (message != null && !message.isEmpty() && message.contains("connection closed")) {
                AppLogger.logInfo(this.requestId, "URL_CONN_CLIENT", "Network failure - Connection closed !!!");
            } else {
                if (connection != null) {
                    this.dumpSslCertificates(connection.getURL());
                }

                // Holding lock keeps setListener from swapping the listener during the call.
                synchronized (lock) {
                    CloudServiceProvider currentListener = listener;
                    if (currentListener != null) {
                        currentListener.onSessionExpired(e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("URL_CONN_CLIENT", String.format("XWA: Exception on API: %s", urlString), e);
            AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", String.format("XWA: Exception on API: %s", urlString), e);
            // The fallback is switched off when the failing URL lacks the primary base, so a
            // failure on the secondary URL sends later requests back to the primary.
            if (!sameUrls && retry) {
                // Remember whether the primary URL failed, then retry on the secondary URL.
                if (urlString.contains(this.config.getPrimaryUrl())) {
                    this.setFallbackActive(true);
                } else {
                    this.setFallbackActive(false);
                }

                // The failed connection is disconnected and nulled, so finally does not touch it
                // again.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }

                response = this.retryWithFallback();
            } else if (e instanceof UnknownHostException && manager != null && !this.isNetworkAvailable(manager)) {
                Log.e("URL_CONN_CLIENT", "Network failure - No Network available !!!");
                AppLogger.logWarn(this.requestId, "URL_CONN_CLIENT", "Network failure - No Network available !!!");
            }
        } finally {
            // Without keepConnection the connection's stream is closed and it is disconnected here
            // (in that order: a disconnected connection need not give its error stream again).
            // With keepConnection both are left open for the caller.
            if (connection != null) {
                try {
                    if (!isError) {
                        if (!this.keepConnection) {
                            connection.getInputStream().close();
                        }
                    } else if (!this.keepConnection) {
                        connection.getErrorStream().close();
                    }
                } catch (IOException e) {
                    Log.e("URL_CONN_CLIENT", "XWA: close stream: ", e);
                }

                if (!this.keepConnection) {
                    connection.disconnect();
                }
            }
        }

        return response;
    }

    /**
     * Runs execute with no ConnectivityManager, so failures are never checked against network
     * state.
     */
    private HttpResponse executeWithoutNetworkCheck(String urlString, boolean retry) throws IOException {
        return this.execute(null, urlString, retry);
    }

    /**
     * Maps the device language to the Accept-Language value. nl, en, de, it, ja, pt and es pass
     * through unchanged, fr becomes fr-if and ru becomes ru-ru. Any other language, for example
     * sv, gets Locale.US.toString(), which is en_US.
     */
    public static String getAcceptLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.getDefault().getCountry().length() != 0) {
            Locale.getDefault().getCountry();
        }

        String result;
        if (language.equalsIgnoreCase("nl")) {
            result = "nl";
        } else {
            Locale locale = Locale.ENGLISH;
            if (language.equalsIgnoreCase(locale.getLanguage())) {
                return locale.getLanguage();
            }

            locale = Locale.FRENCH;
            if (language.equalsIgnoreCase(locale.getLanguage())) {
                return locale.getLanguage() + "-if";
            }

            locale = Locale.GERMAN;
            if (language.equalsIgnoreCase(locale.getLanguage())) {
                return locale.getLanguage();
            }

            locale = Locale.ITALIAN;
            if (language.equalsIgnoreCase(locale.getLanguage())) {
                return locale.getLanguage();
            }

            locale = Locale.JAPANESE;
            if (language.equalsIgnoreCase(locale.getLanguage())) {
                return locale.getLanguage();
            }

            if (language.equalsIgnoreCase("pt")) {
                return "pt";
            }

            if (language.equalsIgnoreCase("ru")) {
                result = "ru-ru";
            } else {
                if (language.equalsIgnoreCase("es")) {
                    return "es";
                }

                result = Locale.US.toString();
            }
        }

        return result;
    }

    /**
     * True only when a fallback timestamp exists and is within the 30-minute window. The result is
     * also written to fallbackActive, and an expired window clears the timestamp through
     * isWithinWindow.
     */
    private boolean isFallbackRecent() {
        boolean recent;
        if (fallbackTimestamp != 0L && this.isWithinWindow(Calendar.getInstance())) {
            recent = true;
        } else {
            recent = false;
        }

        fallbackActive = recent;
        return recent;
    }

    /**
     * On API 23 and later, the active network must exist, report capabilities and have transport
     * type 1, 0 or 3. Earlier versions only require the active NetworkInfo to be connected.
     * Missing network information counts as unavailable.
     */
    private boolean isNetworkAvailable(ConnectivityManager manager) {
        boolean hasTransport = true;
        boolean connected = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            } else {
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    if (!capabilities.hasTransport(1) && !capabilities.hasTransport(0) && !capabilities.hasTransport(3)) {
                        hasTransport = false;
                    }

                    return hasTransport;
                } else {
                    return false;
                }
            }
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (!networkInfo.isConnected()) {
                    connected = false;
                }

                return connected;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds the secondary URL by replacing the primary base in the last opened URL, then runs it
     * once with retry off. Returns null when the secondary URL is empty or equal to the primary,
     * or when the retry throws. If the last URL does not contain the primary base, the replacement
     * leaves it unchanged.
     */
    private HttpResponse retryWithFallback() {
        String currentUrl = this.url.toString();
        String fallbackUrl = null;
        String secondaryUrl = this.config.getSecondaryUrl();
        if (secondaryUrl != null && secondaryUrl.length() != 0 && !this.config.getPrimaryUrl().equalsIgnoreCase(this.config.getSecondaryUrl())) {
            fallbackUrl = currentUrl.replace(this.config.getPrimaryUrl(), secondaryUrl);
            Log.i("URL_CONN_CLIENT", "XWA: primary Url failed and fallback to secondary url");
        } else {
            Log.i("URL_CONN_CLIENT", "XWA: primary Url failed & secondary Url is empty");
        }

        HttpResponse response = null;
        if (fallbackUrl != null) {
            try {
                response = this.executeWithoutNetworkCheck(fallbackUrl, false);
            } catch (Exception e) {
                Log.e("URL_CONN_CLIENT", "retry: ", e);
                AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "retry: ", e);
                response = null;
            }
        }

        return response;
    }

    /**
     * Switching the fallback on stamps the current time, which starts the 30-minute window.
     * Switching it off resets the timestamp to zero, which isFallbackRecent reads as no fallback.
     */
    private void setFallbackActive(boolean active) {
        fallbackActive = active;
        long timestamp;
        if (active) {
            timestamp = Calendar.getInstance().getTimeInMillis();
        } else {
            timestamp = 0L;
        }

        this.setFallbackTimestamp(timestamp);
    }

    private void setFallbackTimestamp(long timestamp) {
        fallbackTimestamp = timestamp;
    }

    /**
     * Accept-Language is always added, and the XrxAuth token only when it is present. A custom
     * header map fully replaces the default JSON Content-Type and Accept, so callers that pass a
     * map must include those headers themselves when they need them.
     */
    private HttpsURLConnection applyHeaders(HttpsURLConnection connection) {
        connection.addRequestProperty("Accept-Language", getAcceptLanguage());
        if (this.config.getTokenId() != null) {
            String token = this.config.getTokenId();
            connection.setRequestProperty("XrxAuth", token);
        }

        HashMap customHeaders = this.headers;
        if (customHeaders == null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
        } else {
            // Keys and values are cast to String. Any other type in the map throws
            // ClassCastException, which execute catches.
            for (Map.Entry entry : (Set<Map.Entry>) customHeaders.entrySet()) {
                connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
        }

        return connection;
    }

    /**
     * Diagnostic only. It opens a separate GET to /version on the same host, using trust managers
     * built with the first flag set, and logs the server and local certificates it sees. Every
     * failure is logged and swallowed, so the SSL error handling in execute continues.
     */
    private void dumpSslCertificates(URL serverUrl) {
        BufferedInputStream stream = null;
        try {
            HttpsURLConnection connection = (HttpsURLConnection) (new URL("https://" + serverUrl.getHost() + "/version")).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(true);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = (new CertificateValidator(this.requestId)).createTrustManagers(true, false);
            SecureRandom random = new SecureRandom();
            sslContext.init(null, trustManagers, random);
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setHostnameVerifier(new NoOpHostnameVerifier(null) {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return (new CertificateValidator(HttpClient.this.requestId)).verifyHostname(hostname, session);
                }
            });
            // Reading the response code completes the connection, so the certificates are
            // available; the body itself is never used.
            stream = connection.getResponseCode() >= 200 && connection.getResponseCode() < 300
                    ? new BufferedInputStream(connection.getInputStream())
                    : new BufferedInputStream(connection.getErrorStream());

            CertificateReporter reporter = new CertificateReporter();
            try {
                reporter.logCertificates("Server Certificates", connection.getServerCertificates());
            } catch (Exception e) {
                Log.e("URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
                AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
            }

            try {
                reporter.logCertificates("Local Certificates", connection.getLocalCertificates());
            } catch (Exception e) {
                Log.e("URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
                AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
            }
        } catch (Exception e) {
            Log.e("URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
            AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Log.e("URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
                    AppLogger.logWarnWithThrowable(this.requestId, "URL_CONN_CLIENT", "XWA: startSSLDumping: ", e);
                }
            }
        }
    }

    /**
     * Reads to the end of the stream and decodes the bytes as UTF-8. A read error is logged and
     * null is returned instead of throwing.
     */
    private static String readStream(BufferedInputStream stream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    return output.toString("UTF-8");
                }

                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("URL_CONN_CLIENT", "toStringWithBufferedInputString: ", e);
            return null;
        }
    }

    /**
     * Swaps in a connection to the secondary URL by replacing the primary base in the current URL.
     * With no secondary URL, the passed connection is returned as is.
     */
    private HttpsURLConnection reconnectFallback(HttpsURLConnection connection) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        String currentUrl = connection.getURL().toString();
        String secondaryUrl = this.config.getSecondaryUrl();
        if (secondaryUrl != null && secondaryUrl.length() != 0) {
            HttpsURLConnection fallbackConnection = this.openConnection2(currentUrl.replace(this.config.getPrimaryUrl(), secondaryUrl));
            connection = fallbackConnection;
        }

        return connection;
    }

    /**
     * Each public sender resets the request fields first, because one instance reuses them across
     * calls. This one sends with the default JSON headers and the network check.
     */
    public HttpResponse sendRequest(ConnectivityManager manager, String urlString, String requestBody, HttpMethod requestMethod) throws IOException {
        this.headers = null;
        this.body = requestBody;
        this.method = requestMethod;
        this.bodyFile = null;
        return this.execute(manager, urlString, true);
    }

    /**
     * Like sendRequest, but with caller headers that replace the default JSON ones.
     */
    public HttpResponse sendRequestWithHeaders(ConnectivityManager manager, String urlString, String requestBody, HttpMethod requestMethod, HashMap requestHeaders) throws IOException {
        this.body = requestBody;
        this.headers = requestHeaders;
        this.method = requestMethod;
        this.bodyFile = null;
        return this.execute(manager, urlString, true);
    }

    /**
     * keep is stored on the instance and also applies to later calls that do not set it.
     */
    public HttpResponse sendRequestWithKeepConnection(ConnectivityManager manager, String urlString, String requestBody, boolean keep, HttpMethod requestMethod) throws IOException {
        this.headers = null;
        this.body = requestBody;
        this.bodyFile = null;
        this.progressListener = null;
        this.keepConnection = keep;
        this.method = requestMethod;
        return this.execute(manager, urlString, true);
    }

    /**
     * Always a POST of the file contents with progress callbacks and no network check. A fallback
     * retry streams the whole file again to the secondary URL.
     */
    public HttpResponse uploadFile(String urlString, File file, HashMap requestHeaders, ByteProgressListener listener) throws IOException {
        this.headers = requestHeaders;
        this.body = "";
        this.bodyFile = file;
        this.progressListener = listener;
        this.method = HttpMethod.POST;
        return this.executeWithoutNetworkCheck(urlString, true);
    }

    /**
     * Default JSON headers, with no network check.
     */
    public HttpResponse sendBody(String urlString, String requestBody, HttpMethod requestMethod) throws IOException {
        this.headers = null;
        this.body = requestBody;
        this.method = requestMethod;
        this.bodyFile = null;
        return this.executeWithoutNetworkCheck(urlString, true);
    }

    public HttpResponse sendBodyWithHeaders(String urlString, String requestBody, HttpMethod requestMethod, HashMap requestHeaders) throws IOException {
        this.body = requestBody;
        this.headers = requestHeaders;
        this.method = requestMethod;
        this.bodyFile = null;
        return this.executeWithoutNetworkCheck(urlString, true);
    }

    /**
     * Delegates with a null manager, so there is no network check; keep is stored on the instance
     * as in sendRequestWithKeepConnection.
     */
    public HttpResponse sendRequestWithoutNetwork(String urlString, String requestBody, boolean keep, HttpMethod requestMethod) throws IOException {
        return this.sendRequestWithKeepConnection(null, urlString, requestBody, keep, requestMethod);
    }
}
