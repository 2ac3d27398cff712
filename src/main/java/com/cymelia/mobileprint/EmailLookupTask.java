/*
 * Looks up email details for an account. lookup fetches them through DomainLookupClient and, on a
 * non-failed response, parses the body into result. onFinish then hands the HttpResponse to
 * deliverResult, which reports errors or passes result to the listener.
 */
package com.cymelia.mobileprint;

public class EmailLookupTask extends BaseTask3 {
    private EmailResult result;
    private final int accountId;
    private final String email;
    private final Boolean includeDetails;
    private final Boolean verbose;
    private final EmailListener callback;

    public EmailLookupTask(int accountId, UserSession userSession, String email, boolean includeDetails, boolean verbose, EmailListener emailLookupListener) {
        super(userSession, TaskType.LookupEmailTask);
        this.accountId = accountId;
        this.email = email;
        this.includeDetails = includeDetails;
        this.verbose = verbose;
        this.callback = emailLookupListener;
    }

    @Override
    protected Object doRun(Object[] args) {
        return this.lookup((Void[]) args);
    }

    protected HttpResponse lookup(Void... voidArr) {
        HttpResponse response = new DomainLookupClient(this.client).fetchEmailDetails(this.accountId, this.email, this.includeDetails);
        if (!RequestHelper.isFailedResponse(response)) {
            // result is only set here, so it stays null when the response failed.
            this.result = AuthParamParser.parseParamContainerWithFlag(this.accountId, response.getBodyText(), this.verbose);
        }
        return response;
    }

    protected void deliverResult(HttpResponse httpResponse) {
        if (this.callback != null) {
            // onResult runs only when handleError returns false; with no callback nothing is
            // reported at all.
            if (!super.handleError(httpResponse, this.callback)) {
                this.callback.onResult(this.result);
            }
        }
    }

    @Override
    protected void onFinish(Object obj) {
        deliverResult((HttpResponse) obj);
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.callback);
    }
}
