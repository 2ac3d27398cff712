/*
 * Runs one sign-in form step as a task. doRun posts formData to url and, when the response is not
 * a failure, parses its body into the next form. onFinish passes that form to the listener unless
 * handleError took the response as an error.
 */
package com.cymelia.mobileprint;

/**
 * Posts one step of a multi-step sign-in form (Key/Value JSON array) to the login service and
 * hands the next form to the listener.
 */
public class AuthFormTask extends BaseTask3 {
    private final int logId;
    private final String url;
    private final String formData;
    private final EmailListener listener;
    /**
     * Written during doRun and read in onFinish. It stays null when the response failed.
     */
    private EmailResult result;

    public AuthFormTask(int logId, UserSession session, String url, String formData, boolean tokenStoragePermitted, EmailListener listener) {
        super(session, TaskType.GetAuthTokenTask);
        this.logId = logId;
        this.url = url;
        this.formData = formData;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        HttpResponse response = new DomainLookupClient(client).post(logId, url, formData);
        if (!RequestHelper.isFailedResponse(response)) {
            result = AuthParamParser.parseParamContainer(logId, response.getBodyText());
        }
        // The raw response is returned, not the parsed form, so that onFinish can check it for
        // errors.
        return response;
    }

    @Override
    protected void onStart() {
        notifyStart(listener);
    }

    @Override
    protected void onFinish(Object response) {
        if (listener != null && !handleError((HttpResponse) response, listener)) {
            listener.onResult(result);
        }
    }
}
