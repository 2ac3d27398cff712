/*
 * Carries an HTTP status code, a body given either as text or as a buffered stream, and a header
 * map set afterwards. The first call to getBodyText reads the stream into text and keeps it.
 */
package com.cymelia.mobileprint;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

public class HttpResponse {
	public HttpResponse(int statusCode, String bodyText) {
		super();
		this.statusCode = statusCode;
		this.bodyText = bodyText;
	}

	private int statusCode;

	private String bodyText;

	private BufferedInputStream body;

	private Map headers;

	/**
	 * Returns only the first value listed for the key, or null when the key is absent or maps to
	 * null; setHeaders must be called first.
	 */
	public String getHeader(String key) {
		if (headers.containsKey(key)) {
			List values = (List) headers.get(key);
			if (values != null) {
				return (String) values.get(0);
			}
		}
		return null;
	}

	public void setHeaders(Map headers) {
		this.headers = headers;
	}

	public void setBody(BufferedInputStream body) {
		this.body = body;
	}

	public BufferedInputStream getBody() {
		return body;
	}

	public String getBodyText() {
		// Only the first call reads the stream, so the stream should not be consumed elsewhere
		// before this call.
		if (bodyText == null && body != null) {
			bodyText = StreamUtils.readAsString(body);
		}
		return bodyText;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public HttpResponse(int statusCode, BufferedInputStream body) {
		super();
		this.statusCode = statusCode;
		this.body = body;
	}
}
