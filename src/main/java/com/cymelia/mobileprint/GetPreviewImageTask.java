/*
 * doRun builds a preview page URL from the client's primary URL and suffix, then sends a GET
 * through HttpClient. onFinish gives the raw body stream of the response to the listener, unless
 * handleError takes the response.
 */
package com.cymelia.mobileprint;

import android.util.Log;

/**
 * Fetches one page image of a preview (pages count from 1) and hands its stream to the listener.
 */
public class GetPreviewImageTask extends JobTask {
    private static final String TAG = "GET_PREVIEW_IMAGE";
    private final String printerId;
    private final String previewId;
    private final int pageIndex;
    private final StreamTaskListener listener;

    public GetPreviewImageTask(RestClient client, String printerId, String previewId, int pageIndex, StreamTaskListener listener) {
        super(client, ServiceRequestType.GetPreviewImage);
        this.printerId = printerId;
        this.previewId = previewId;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        notifyStart(listener);
    }

    @Override
    protected Object doRun(Object[] params) {
        String url = String.format("%s%s/preview/%s/page/%d", client.getPrimaryUrl(), client.getUrlSuffix(), previewId, pageIndex);
        try {
            return new HttpClient(client).sendRequestWithoutNetwork(url, "", true, HttpMethod.GET);
        } catch (Exception e) {
            Log.e(TAG, "getPreviewImage: ", e);
        }
        // Any failure is logged and gives null, and that null reaches onFinish.
        return null;
    }

    @Override
    protected void onFinish(Object result) {
        HttpResponse response = (HttpResponse) result;
        // handleError runs before the listener check, so it sees the response even when no
        // listener was given.
        if (!handleError(response, listener) && listener != null) {
            listener.onStreamReady(response.getBody());
        }
    }
}
