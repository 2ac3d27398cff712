package com.cymelia.mobileprint;

import android.util.Log;

public class PreviewRequest extends ServiceClient {
    private static final String TAG = "PREVIEW_REQUEST";

    public PreviewRequest(RestClient restClient) {
        super(restClient);
    }

    /**
     * POSTs preview/generate/{jobId} with the options. Returns null when the request throws; the
     * error is only logged.
     */
    public HttpResponse execute(String jobId, PreviewOptions options) {
        String url = String.format("%s%s/preview/generate/%s", BASE_URL, restClient.getUrlSuffix(), jobId);
        try {
            return new HttpClient(restClient).sendBody(url, options.toJson(), HttpMethod.POST);
        } catch (Exception e) {
            Log.e(TAG, "generatePreview: ", e);
        }
        return null;
    }
}
