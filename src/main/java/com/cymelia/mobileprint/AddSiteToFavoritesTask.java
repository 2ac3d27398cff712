/*
 * Background task that asks a SiteManagerHelper built on the cloud client to add one public site
 * URL to favorites. doRun delegates to addSite, and onFinish hands the resulting HTTP response to
 * handleResult, which reports to the listener that was also notified at onStart.
 */
package com.cymelia.mobileprint;

import android.util.Log;

public class AddSiteToFavoritesTask extends BaseTask {

    private static final String TAG = "wv1";
    private final String url;
    private final BaseListener callback;

    public AddSiteToFavoritesTask(CloudClient source, String url, BaseListener callback) {
        super(source, CloudRequestType.AddSiteToFavorites);

        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Object doRun(Object[] voids) {
        return addSite((Void[]) voids);
    }

    protected HttpResponse addSite(Void... params) {
        HttpResponse response;
        SiteManagerHelper helper = new SiteManagerHelper(source);
        try {
            response = helper.addPublicSiteFavorite(url);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            response = null;
        }

        return response;
    }

    protected void handleResult(HttpResponse response) {
        BaseListener callback = this.callback;

        // Without a listener there is nobody to notify, so the result is dropped.
        if (callback == null) {
            return;
        }

        // When deliverResult reports false, the listener still gets a plain finished notice, so it
        // is never left waiting.
        if (!super.deliverResult(response,callback)) {
            super.notifyFinished(this.callback);
        }
    }

    @Override
    protected void onFinish(Object result) {
        handleResult((HttpResponse) result);
    }

    @Override
    protected void onStart() {
        super.notifyStarted(callback);
    }
}
