/*
 * Background task that fetches a configuration document and reports two results parsed from it.
 * onStart signals the listener, doRun fetches the URL and parses the body into fields on success,
 * and onFinish passes the response to notifyResult. That makes notifyResult depend on fetchInfo
 * having run first.
 */
package com.cymelia.mobileprint;

import com.cymelia.XrxSecurity.models.XSSupportInfo;

public final class SupportInfoTask extends BaseTask3 {

    private String url;
    private TaskCallbacks listener;
    private XSSupportInfo supportInfo;
    private ConnectionSettings serverInfo;

    /**
     * Create SupportInfo related task
     *
     * @param client   UserSession object ( not null )
     * @param url      String: URL to the configuration; "%s/configuration" filled with client.getUserId() is used if null or empty
     * @param listener TaskCallbacks: task callbacks listener
     */
    public SupportInfoTask(UserSession client, String url, TaskCallbacks listener) {
        super(client, TaskType.GetSupportInfo);
        // A null or empty url falls back to the user id followed by "/configuration", so user id
        // u1 gives u1/configuration. client must be non-null, since it is dereferenced here.
        if (url == null || url.length() == 0) {
            this.url = String.format("%s/configuration", client.getUserId());
        } else {
            this.url = url;
        }
        client.isAnonymous();
        this.listener = listener;
    }

    protected HttpResponse fetchInfo(Void... params) {
        SupportInfoRequest request = new SupportInfoRequest(client);
        HttpResponse response = request.fetch(url);
        // The body is parsed only on success; after a failed response both fields stay null, and
        // notifyResult reports the failure instead of reading them.
        if (!RequestHelper.isFailedResponse(response)) {
            String bodyText = response.getBodyText();
            supportInfo = SupportInfoParser.parseSupportInfo(bodyText);
            serverInfo = SupportInfoParser.parseServerInfo(bodyText);
        }
        return response;
    }

    protected void notifyResult(HttpResponse response) {
        if (listener == null) {
            return;
        }

        // Support info is reported before server info, and neither is sent once handleError has
        // already called onTaskFailed.
        boolean hasError = handleError(response, listener);
        if (!hasError) {
            listener.onSupportInfoRetrieved(supportInfo);
            listener.onServerInfoRetrieved(serverInfo);
        }
    }

    @Override
    protected Object doRun(Object[] params) {
        return fetchInfo((Void[]) params);
    }

    @Override
    protected void onFinish(Object retVal) {
        notifyResult((HttpResponse) retVal);
    }

    @Override
    protected void onStart() {
        notifyStart(listener);
    }
}
