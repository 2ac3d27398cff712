/*
 * Builds each request URL as the client's base URL plus "/api/v1/" plus a resource path. JSON
 * calls go through send with a fresh header map each time. Uploads use the same headers, with the
 * content type switched to octet-stream. parseJobDetails turns a job reply body into a
 * JobDetailsResponse. It is static and independent of the client.
 */
package com.cymelia.mobileprint;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public print jobs on the public print API ({base}/api/v1/): a job by id, the user's job
 * history, submitting an uploaded document, and a job's status document. Each request logs a
 * failure and returns null.
 */
public class JobService {
    private static final String TAG = "JobService";
    /**
     * Joined directly after the base URL with no slash handling. For example, "{base}" and
     * "Jobs/42" give "{base}/api/v1/Jobs/42".
     */
    private static final String API_PATH = "/api/v1/";

    private final CloudClient client;

    public JobService(CloudClient client) {
        this.client = client;
    }

    /**
     * A new map per call, so uploadDocument can overwrite Content-Type without changing other
     * requests. User-Email is added only when the client has one; appid is always added.
     */
    private HashMap headers() {
        HashMap headers = new HashMap();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json");
        if (client.getUserEmail() != null) {
            headers.put("User-Email", client.getUserEmail());
        }
        headers.put("appid", client.getAppId());
        return headers;
    }

    /**
     * Catches every exception, logs the method and URL, and returns null. Callers must expect a
     * null response as well as an error status.
     */
    private HttpResponse send(String url, String body, HttpMethod method) {
        try {
            return new HttpClient(client).sendBodyWithHeaders(url, body, method, headers());
        } catch (Exception e) {
            Log.e(TAG, "send: " + method + " " + url, e);
        }
        return null;
    }

    /**
     * The id is appended without URL encoding.
     */
    public HttpResponse getJobById(String jobId) {
        return send(client.getBaseUrl() + API_PATH + "Jobs/" + jobId, "", HttpMethod.GET);
    }

    public HttpResponse getJobHistory() {
        return send(client.getBaseUrl() + API_PATH + "Jobs", "", HttpMethod.GET);
    }

    public HttpResponse submitJob(PrintJobJson job) {
        // The body is the job's string form; a null job sends the text "null".
        return send(client.getBaseUrl() + API_PATH + "Jobs", String.valueOf(job), HttpMethod.POST);
    }

    /**
     * Uploads a file as a document to print at a public print site; the reply names its
     * DocumentId and expiry.
     */
    public HttpResponse uploadDocument(File file, String name, ByteProgressListener listener) {
        // The name is percent-encoded for the query, so "my file.pdf" goes as "my%20file.pdf".
        String url = client.getBaseUrl() + API_PATH + "Documents?filename=" + Uri.encode(name);
        HashMap headers = headers();
        // Replaces the JSON content type that headers() put in, since HashMap.put overwrites the
        // existing key.
        headers.put("Content-Type", "application/octet-stream");
        try {
            return new HttpClient(client).uploadFile(url, file, headers, listener);
        } catch (Exception e) {
            Log.e(TAG, "uploadDocument: ", e);
        }
        return null;
    }

    /**
     * A relative URI (a history entry's "Jobs/{id}") is taken from the public print API.
     */
    public HttpResponse fetchDocument(URI uri) {
        // A null URI returns null without logging, unlike a failed send.
        if (uri == null) {
            return null;
        }
        // An absolute URI is used as given. A relative one such as "Jobs/42" becomes
        // "{base}/api/v1/Jobs/42".
        String url = uri.isAbsolute() ? uri.toString() : client.getBaseUrl() + API_PATH + uri;
        return send(url, "", HttpMethod.GET);
    }

    /**
     * Never returns null. On invalid JSON every field keeps its default, and the error is only
     * logged.
     */
    public static JobDetailsResponse parseJobDetails(String body) {
        JobDetailsResponse details = new JobDetailsResponse();
        try {
            JSONObject json = new JSONObject(body);
            details.id = json.optString("Id");
            details.confirmationCode = json.optString("ConfirmationCode");
            details.status = json.optString("Status");
            details.statusMessage = json.optString("StatusMessage");
            details.documentName = json.optString("DocumentName");
            details.jobName = json.optString("JobName");
            details.queueName = json.optString("QueueName");
            details.userName = json.optString("UserName");
            details.location = json.optString("Location");
            details.description = json.optString("Description");
            details.submittedDate = JsonParser.getDate("SubmittedDate", json);
            details.expiryDate = JsonParser.getDate("ExpiryDate", json);
            details.printedDate = JsonParser.getDate("PrintedDate", json);
            details.isPrivate = json.optBoolean("IsPrivate");
            details.hasPreview = json.optBoolean("HasPreview");
            details.isCancelable = json.optBoolean("IsCancelable");
            details.isEncrypted = json.optBoolean("IsEncrypted");
            // With a null fallback, an absent key yields null. The "null" check covers a JSON null
            // value, which optString returns as that text.
            String barcode = json.optString("BarcodeUrl", null);
            // Set last, so a malformed URL leaves every earlier field already filled.
            details.barcodeUrl = barcode == null || barcode.equals("null") ? null : new URL(barcode);
        } catch (JSONException | java.net.MalformedURLException e) {
            Log.e(TAG, "parseJobDetails: ", e);
        }
        return details;
    }
}
