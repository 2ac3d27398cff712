/*
 * Sends single eSCL requests over HttpURLConnection and turns each status code into a result or an
 * exception. Every public call goes through open, which sets the timeouts, sends any XML body and
 * records the connection in current. Reading the status then completes the exchange. GET buffers
 * the body in memory, POST returns the Location header, DELETE reports whether the status was 2xx,
 * and the download streams to a cache file while polling the session for a cancel.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP(S) calls of the eSCL protocol. The URL's scheme decides between HTTP and HTTPS, so
 * each Http/Https pair shares one body. close() drops the call in progress.
 */
public class EsclHttpClient {
    /**
     * Thirty seconds, set in open for connecting and for each read, so a silent scanner ends a
     * call with a timeout exception instead of blocking.
     */
    private static final int TIMEOUT_MS = 30000;
    /**
     * Written by open on the calling thread and read by close, possibly from another thread;
     * volatile makes the latest connection visible there.
     */
    private volatile HttpURLConnection current;

    public InputStream getHttp(EsclRequest request) throws Exception {
        HttpURLConnection connection = open(request);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            // Any status other than 200 ends here; for example, a 503 gives the method, the URL,
            // then "failed: 503".
            throw new Exception(request.method + " " + request.url + " failed: " + code);
        }
        // Read whole, so the connection can be closed before the caller parses.
        InputStream in = connection.getInputStream();
        byte[] data = readAll(in);
        connection.disconnect();
        return new ByteArrayInputStream(data);
    }

    public InputStream getHttps(EsclRequest request) throws Exception {
        return getHttp(request);
    }

    /** The new job's location; a job refused (503: busy) throws the status the scan screen shows. */
    public String postHttp(EsclRequest request) throws Exception {
        HttpURLConnection connection = open(request);
        int code = connection.getResponseCode();
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // Success needs both a 201 and a Location header: a 201 without Location still throws
        // "communication error", and a 503 throws "printer busy".
        if (code != HttpURLConnection.HTTP_CREATED || location == null) {
            throw new Exception(code == HttpURLConnection.HTTP_UNAVAILABLE ? "printer busy" : "communication error");
        }
        return location;
    }

    public String postHttps(EsclRequest request) throws Exception {
        return postHttp(request);
    }

    public boolean deleteHttp(EsclRequest request) throws Exception {
        HttpURLConnection connection = open(request);
        int code = connection.getResponseCode();
        connection.disconnect();
        // Any 2xx counts, so 204 returns true and 404 returns false; an error status does not
        // throw, only I/O failures do.
        return code >= 200 && code < 300;
    }

    public boolean deleteHttps(EsclRequest request) throws Exception {
        return deleteHttp(request);
    }

    /**
     * Saves the next document under the app's cache as fileName. A 404 (no more pages) throws
     * "not found"; a cancel during the download returns null.
     */
    public File downloadHttp(EsclScanManager session, String hostIp, EsclRequest request, Context context, String fileName, CompletionListener listener) throws Exception {
        HttpURLConnection connection = open(request);
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
            connection.disconnect();
            throw new Exception("not found");
        }
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new Exception("communication error");
        }
        // A repeated fileName overwrites the earlier file in the cache directory, because
        // FileOutputStream truncates it.
        File file = new File(context.getCacheDir(), fileName);
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Checked after each read of up to 8192 bytes and before that chunk is written, so
                // a cancel drops it; the finally block still closes the file and disconnects, and
                // the listener is skipped.
                if (session != null && session.isCancelled()) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            connection.disconnect();
        }
        // Reached only when the stream ended without a cancel, so the listener fires once per
        // complete file.
        if (listener != null) {
            listener.onComplete();
        }
        return file;
    }

    public File downloadHttps(EsclScanManager session, String hostIp, EsclRequest request, Context context, String fileName, CompletionListener listener) throws Exception {
        return downloadHttp(session, hostIp, request, context, fileName, listener);
    }

    /**
     * Meant to be called from another thread to abort whichever connection open created last.
     */
    public void close() {
        HttpURLConnection connection = current;
        if (connection != null) {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(EsclRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(request.method);
        // Stored before the body is written, so close can already abort a stalled upload.
        current = connection;
        if (request.body != null) {
            // Output must be enabled before getOutputStream; with no body nothing is written, and
            // the request goes out when the status is first read.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(request.body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops at end of stream, then closes it; getHttp disconnects only after this returns.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
