/*
 * doRun posts an empty body to url and keeps the parsed body in result only when the response is
 * not a failure. onFinish reads that field later, so it stays null after a failed request. The
 * listener is told of the start and gets result only if handleError finds no error.
 */
package com.cymelia.mobileprint;

/**
 * Asks the login service for the password reset form at the form's reset URL and hands it to the
 * listener.
 */
public class ResetPasswordTask extends BaseTask3 {
    private final String url;
    private final EmailListener listener;
    /**
     * Written in doRun and read in onFinish. It is null unless the response passed
     * isFailedResponse.
     */
    private EmailResult result;

    public ResetPasswordTask(UserSession session, String url, boolean tokenStoragePermitted, EmailListener listener) {
        super(session, TaskType.ResetPasswordTask);
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Object doRun(Object[] args) {
        HttpResponse response = new DomainLookupClient(client).post(1, url, "");
        if (!RequestHelper.isFailedResponse(response)) {
            result = AuthParamParser.parseParamContainer(1, response.getBodyText());
        }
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
