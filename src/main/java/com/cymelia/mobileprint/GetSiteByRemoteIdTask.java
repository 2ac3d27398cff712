/*
 * Fetches public print site details for one remote id when the task runs, parses them only when
 * the response is not an error, and on finish passes the response to the base class's delivery or,
 * failing that, the parsed site to the listener.
 */
package com.cymelia.mobileprint;

public class GetSiteByRemoteIdTask extends BaseTask {
    private String remoteId;

    private PublicPrintSiteDetails site;

    private PrintResultListener callback;

    public GetSiteByRemoteIdTask(CloudClient source, String id, PrintResultListener callback) {
        super(source, CloudRequestType.GetSiteByRemoteId);

        this.remoteId = id;
        this.callback = callback;
    }

   @Override
    protected Object doRun(Object[] params) {
        // The params array must really be a Void[] or this cast throws ClassCastException.
        return lookupSite((Void[]) params);
    }

    protected HttpResponse lookupSite(Void... params) {
        HttpResponse result = new SiteManagerHelper(source).getSiteInfoForQRCode(remoteId);

        if (!ResponseUtils.isError(result)) {
            site = SiteManagerHelper.parseSiteDetails(result.getBodyText());
        }

        return result;
    }

    protected void deliverResult(HttpResponse result) {
        if (callback == null) {
            return;
        }

        // site stays null if the response was an error, since lookupSite parses only responses
        // that are not errors.
        if (!super.deliverResult(result, callback)) {
            callback.onPrintResult(site);
        }
    }

    @Override
    protected void onFinish(Object result) {
        deliverResult((HttpResponse) result);
    }

    @Override
    protected void onStart() {
        notifyStarted(callback);
    }
}
