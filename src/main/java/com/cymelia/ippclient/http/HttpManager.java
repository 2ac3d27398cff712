/*
 * Sends IPP requests over HttpURLConnection or HttpsURLConnection and returns the response stream.
 * httpRequest and printHttpRequest read host, method, URI and SSL flag from a parameter map, build
 * the URL and pass either a buffered or a streamed body to getActiveHttpConnection. That method
 * opens the connection, sets headers and timeouts, writes the body for non-GET methods and returns
 * the success or error stream. The connection is kept in a field until CloseRequestConnection
 * disconnects it.
 */
package com.cymelia.ippclient.http;

import android.text.TextUtils;
import android.util.Log;

import com.cymelia.mobileprint.CertificateValidator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class HttpManager
{
	private static final String TAG = "HttpManager";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	/**
	 * HTTP_METHOD and the DEST_HOST, URI and DEVICE_SSL_CAPABLE keys below name entries in the
	 * connectionParams map.
	 */
	public static final String HTTP_METHOD = "http_method";

	private static final String HTTP_GET = "GET";



	private static final String HTTP_HEADER_CONTENT_TYPE_IPP_VALUE = "application/ipp";



	public static final String PORT = "port";



	/**
	 * Milliseconds, used for both the connect and the read timeout; set it before a request.
	 */
	public int HTTP_TIMEOUT = 30000;


	public static final String DEST_HOST = "dest_host";
	public static final String REQUEST_STRING = "request_string";

	public static final String URI = "uri";
	public static final String DEVICE_SSL_CAPABLE = "device_ssl_capable";
	private static final String HTTPS_STRING = "https";

	/**
	 * Installed only on HTTPS connections; each hostname check builds a new CertificateValidator
	 * and returns its verifyHostname result.
	 */
	private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			CertificateValidator certificateValidator = new CertificateValidator();
			return certificateValidator.verifyHostname(hostname, session);
		}
	};

	private static final String HTTP_HEADER_AGENT_VALUE = "CUPS/2.2.4";
	private static final String HTTP_HEADER_AGENT = "User-Agent";
	private static final String HTTP_HEADER_ENCODING_VALUE = "identity";
	private static final String HTTP_HEADER_ENCODING = "Accept-encoding";
	private static final String HTTP_HEADER_CONNECTION = "Connection";
	private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HTTP_HEADER_ALIVE = "Keep-Alive";
	private static final String HTTP_HEADER_ALIVE_VALUE = "timeout=30";
	private static final String HTTP_HEADER_HOST = "Host";

	private static final String HTTP_PUT = "PUT";

	private static final String HTTP_HEADER_CONTENT_TYPE_UTF_VALUE = "application/x-www-form-urlencoded; charset=UTF-8";
	private static final String URL_FORMAT = "%1$s%2$s:%3$s%4$s";
	/**
	 * Inclusive bounds of the 2xx range that selects the success stream.
	 */
	private static final int HTTP_RESULT_200 = 200;
	private static final int HTTP_RESULT_299 = 299;
	private static final String URL_HOST_FORMAT = "%1$s:%2$s";
	/**
	 * Holds the most recent connection only; each request overwrites it, so an instance serves one
	 * request at a time.
	 */
	private HttpURLConnection conn = null;


	/**
	 * isHttpManager picks the body source: true writes the buffered outputbyteStream, false
	 * streams inputstream, and the unused one may be null. The caller reads the returned stream
	 * and then calls CloseRequestConnection.
	 */
	private InputStream getActiveHttpConnection(String url, int port, String httpMethod, String scheme,
												boolean isHttpManager, ByteArrayOutputStream outputbyteStream, SequenceInputStream inputstream) throws IOException {

		Log.i(TAG,"getActiveHttpConnection called");
		URL requestUrl = new URL(url);
		if(scheme.contains(HTTPS_STRING)) {

			CertificateValidator certificateValidator = new CertificateValidator();
			certificateValidator.createTrustManagers(false,
					true);
			// NO_PROXY skips any system proxy so the printer host is contacted directly.
			HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) requestUrl.openConnection(Proxy.NO_PROXY);
			httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
			conn = httpsUrlConnection;


		}
		else {
			HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl.openConnection(Proxy.NO_PROXY);
			conn = httpURLConnection;
		}

		conn.setRequestMethod(httpMethod);

		conn.setDoInput(true);
		conn.setUseCaches(false);
		// Output is enabled only for non-GET methods, because HttpURLConnection turns a GET with
		// output into a POST.
		if (!httpMethod.equalsIgnoreCase(HTTP_GET)) {
			conn.setDoOutput(true);
		}

		// PUT bodies are labeled as UTF-8 form data; every other method as application/ipp.
		if (httpMethod.equalsIgnoreCase(HTTP_PUT)) {
			conn.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, HTTP_HEADER_CONTENT_TYPE_UTF_VALUE);
		} else {
			conn.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, HTTP_HEADER_CONTENT_TYPE_IPP_VALUE);
		}

		conn.setRequestProperty(HTTP_HEADER_ENCODING, HTTP_HEADER_ENCODING_VALUE);
		conn.setRequestProperty(HTTP_HEADER_AGENT, HTTP_HEADER_AGENT_VALUE);
		conn.setRequestProperty(HTTP_HEADER_CONNECTION, HTTP_HEADER_ALIVE);
		conn.setRequestProperty(HTTP_HEADER_ALIVE, HTTP_HEADER_ALIVE_VALUE);
		// Host header value, e.g. "host:631".
		conn.setRequestProperty(HTTP_HEADER_HOST, String.format(URL_HOST_FORMAT, requestUrl.getHost(), port));

		conn.setConnectTimeout(HTTP_TIMEOUT);
		conn.setReadTimeout(HTTP_TIMEOUT);

		conn.connect();

		if (!httpMethod.equalsIgnoreCase(HTTP_GET)) {
			Log.i(TAG,"getActiveHttpConnection httpMethod : " + httpMethod);
			// Streamed path: copies in 4096-byte chunks until read returns -1, then flushes and
			// closes the request body; the SequenceInputStream itself is left open.
			if(!isHttpManager) {
				int cnt;
				int BUFFER_SIZE = 4096;
				OutputStream oStream = conn.getOutputStream();
				Log.i(TAG,"input as SequenceInputStream ");
				byte[] bytes = new byte[BUFFER_SIZE];
				while ((cnt = inputstream.read(bytes, 0, bytes.length)) != -1) {
					oStream.write(bytes, 0, cnt);
				}

				oStream.flush();
				oStream.close();
				Log.i(TAG,"outputStream written");
			}
			else{
				Log.i(TAG,"input as ByteArrayOutputStream ");
				outputbyteStream.writeTo(conn.getOutputStream());
				outputbyteStream.flush();
				outputbyteStream.close();
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
			}
		}

		int result = conn.getResponseCode();
		InputStream inputStream = null;
		Log.e(TAG,TAG + conn.getResponseMessage());
		// Outside 200–299 the error stream is returned, which may be null when the server sent no
		// body.
		if (HTTP_RESULT_200 <= result && result <= HTTP_RESULT_299) {
			inputStream = conn.getInputStream();
		} else {
			inputStream = conn.getErrorStream();
		}
		return inputStream;
	}

	/**
	 * Acts only on the last opened connection and does nothing if none was opened; conn is not
	 * cleared, so a second call disconnects it again.
	 */
	public void CloseRequestConnection() {

		if (conn != null) {
			conn.disconnect();
			Log.i(TAG,"CloseRequestConnection - connection closed");
		}
	}
	/**
	 * Print-job entry: the body is streamed from a SequenceInputStream.
	 */
	public InputStream executeHttpPrintRequest(String hostAddr, int port, String httpMethod, String scheme,
													  SequenceInputStream outputbyteStream) throws IOException, SSLException {
		Log.i(TAG,"executeHttpPrintRequest called");
		return getActiveHttpConnection(hostAddr, port, httpMethod, scheme, false, null, outputbyteStream);

	}
	/**
	 * Entry for other requests: the body comes from an in-memory buffer.
	 */
	public InputStream executeHttpRequest(String hostAddr, int port, String httpMethod, String scheme,
												 ByteArrayOutputStream outputbyteStream) throws IOException, SSLException {
		Log.i(TAG,"executeHttpRequest called");
		return getActiveHttpConnection(hostAddr, port, httpMethod, scheme, true, outputbyteStream, null);

	}
	/**
	 * Removes DEST_HOST, HTTP_METHOD and URI from the caller's map as it reads them, so the map
	 * must be refilled before reuse; DEVICE_SSL_CAPABLE stays and must be present, since unboxing
	 * a null Boolean throws NullPointerException.
	 */
	public InputStream httpRequest(Map<String, Object> connectionParams, ByteArrayOutputStream outputbyteStream) throws IOException, SSLException {
		Log.i(TAG,"httpRequest called");
		InputStream inputStream = null;
		String destHost = (String) connectionParams.get(DEST_HOST);
		connectionParams.remove(DEST_HOST);
		String httpMethod = (String) connectionParams.get(HTTP_METHOD);
		connectionParams.remove(HTTP_METHOD);
		String uri = (String) connectionParams.get(URI);
		connectionParams.remove(URI);
		Boolean isSSLRequired = (Boolean) connectionParams.get(DEVICE_SSL_CAPABLE);
		String scheme = (isSSLRequired ? HTTPS : HTTP);
		// The port comes from the SSL flag alone, 443 for HTTPS and 631 otherwise; the map's PORT
		// entry is not consulted.
		int port = (isSSLRequired ? 443 :631);
		// With an empty or null method nothing is sent and null is returned.
		if (!TextUtils.isEmpty(httpMethod)) {

			String hostAddr = String.format(URL_FORMAT, scheme, destHost, port, uri);

			inputStream = executeHttpRequest(hostAddr, port, httpMethod, scheme, outputbyteStream);
		}

		return inputStream;
	}
	/**
	 * Same map handling and port choice as httpRequest, but the body is streamed through
	 * executeHttpPrintRequest.
	 */
	public InputStream printHttpRequest(Map<String, Object> connectionParams, SequenceInputStream outputbyteStream) throws IOException {
		Log.i(TAG,"printHttpRequest called");
		InputStream inputStream = null;
		String destHost = (String) connectionParams.get(DEST_HOST);
		connectionParams.remove(DEST_HOST);
		String httpMethod = (String) connectionParams.get(HTTP_METHOD);
		connectionParams.remove(HTTP_METHOD);
		String uri = (String) connectionParams.get(URI);
		connectionParams.remove(URI);
		Boolean isSSLRequired = (Boolean) connectionParams.get(DEVICE_SSL_CAPABLE);
		String scheme = (isSSLRequired ? HTTPS : HTTP);
		int port = (isSSLRequired ? 443 :631);
		if (!TextUtils.isEmpty(httpMethod)) {

			String hostAddr = String.format(URL_FORMAT, scheme, destHost, port, uri);

			inputStream = executeHttpPrintRequest(hostAddr, port, httpMethod, scheme, outputbyteStream);
		}

		return inputStream;
	}

}
