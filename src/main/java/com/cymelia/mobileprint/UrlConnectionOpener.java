/*
 * Contract for opening an HttpURLConnection to an Android Uri; opening may throw IOException.
 */
package com.cymelia.mobileprint;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface UrlConnectionOpener {
  HttpURLConnection openConnection3(Uri uri) throws IOException;
}
