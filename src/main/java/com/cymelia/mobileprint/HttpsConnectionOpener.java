/*
 * A singleton that turns a Uri into an HttpURLConnection with fixed timeouts. It rejects a null
 * Uri or any scheme other than https before a connection object is created.
 */
package com.cymelia.mobileprint;

import android.net.Uri;
import net.openid.appauth.Preconditions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public final class HttpsConnectionOpener implements UrlConnectionOpener {
    public static final  HttpsConnectionOpener INSTANCE;
    /**
     * Allows 15 s to connect and 10 s per read. openConnection does not connect, so these limits
     * apply when the caller first uses the connection.
     */
    private static final int CONNECT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);
    private static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    private HttpsConnectionOpener() {
    }

    static {
        HttpsConnectionOpener httpsConnectionOpener = new HttpsConnectionOpener();
        INSTANCE = httpsConnectionOpener;
    }

    @Override
    public HttpURLConnection openConnection3(Uri uriUrl) throws IOException {
        Preconditions.checkNotNull(uriUrl, "url must not be null");
        // The check is an exact, case-sensitive string match, so a Uri whose scheme is "HTTPS"
        // fails here.
        Preconditions.checkArgument("https".equals(uriUrl.getScheme()), "only https connections are permitted");
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(uriUrl.toString()).openConnection();
        httpURLConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        httpURLConnection.setReadTimeout(READ_TIMEOUT_MS);
        // Redirects are not followed automatically, so a 3xx response reaches the caller and no
        // redirect target bypasses the scheme check.
        httpURLConnection.setInstanceFollowRedirects(false);
        return httpURLConnection;
    }
}
