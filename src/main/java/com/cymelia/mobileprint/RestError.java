/*
 * Turns an HTTP response into an error record. A JSON body with a Detail or XrxErrorCode key
 * yields those values and the response's status code. Any other body yields status -2 with the raw
 * text as detail, and a null response yields status -1.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import org.json.JSONObject;

public class RestError {
	private int statusCode;
	private String detail;
	private String xrxErrorCode;

	public RestError(int statusCode, String detail, String xrxErrorCode) {
		super();
		this.statusCode = statusCode;
		this.detail = detail;
		this.xrxErrorCode = xrxErrorCode;
	}

	public String getDetail() {
		return detail;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getXrxErrorCode() {
		return xrxErrorCode;
	}

	public static RestError fromResponse(HttpResponse response) {
		RestError ret;
		if (response != null) {
			JSONObject xrxError = parseXrxError(response.getBodyText());
			int statusCOde = response.getStatusCode();
			if (xrxError != null) {
				// optString returns an empty string for a missing key, so a body of {"Detail":"x"}
				// gives an error code of "".
				String detail = xrxError.optString("Detail");
				String xrxErrorCode = xrxError.optString("XrxErrorCode");
				ret = new RestError(statusCOde, detail, xrxErrorCode);
			} else {
				// body is not an Xerox error object
				String detail = response.getBodyText();
				// The real status code is dropped here: a 500 response with an HTML body yields
				// status -2 with the HTML as detail.
				ret = new RestError(-2, detail, null);
			}
		} else {
			// no response at all
			ret = new RestError(-1, null, null);
		}

		return ret;
	}

	public static JSONObject parseXrxError(String rawResponse) {
		JSONObject response = null;

		// Null or empty text returns null without parsing; text that does not parse as a JSON
		// object is logged and also returns null.
		if (rawResponse != null && rawResponse.length() > 0) {
			try {
				JSONObject candidate = new JSONObject(rawResponse);
				if (candidate.has("Detail") || candidate.has("XrxErrorCode")) {
					response = candidate;
				}
			} catch (Exception e) {
				Log.e("PUBLIC_REST_ERROR", "processXrxError: ", e);
			}
		}

		return response;
	}
}
