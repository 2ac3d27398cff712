/*
 * Looks up sign-in parameters for a domain and reports the outcome to a listener. doRun calls
 * lookupDomain, which sends the request through DomainLookupClient and parses the body into
 * samlResult only when the response is not a failure. onFinish then hands the response to
 * handleResult, which decides between success and failure from the stored result and the response.
 */
package com.cymelia.mobileprint;

import android.util.Log;

public class SamlDomainLookupTask extends BaseTask3
{
    SamlDomainLookupListener listener;
    private final String domain;
    private EmailResult samlResult;
    private final int serviceId;
    
    public SamlDomainLookupTask(final int serviceId, final UserSession userSession, final String domain, final SamlDomainLookupListener listener) {
        super(userSession, TaskType.DomainLookupTask);
        this.serviceId = serviceId;
        this.domain = domain;
        this.listener = listener;
    }
    
    @Override
    protected void onStart() {
    }
    
    @Override
    protected Object doRun(final Object[] array) {
        return this.lookupDomain((Void[])array);
    }
    
    protected HttpResponse lookupDomain(final Void... array) {
        final HttpResponse response = new DomainLookupClient(super.client).lookupDomain(this.serviceId, this.domain);
        if (!RequestHelper.isFailedResponse(response)) {
            // samlResult is state shared with handleResult, so it has to be set here before
            // onFinish runs.
            this.samlResult = AuthParamParser.parseParamContainer(this.serviceId, response.getBodyText());
        }
        return response;
    }
    
    protected void handleResult(final HttpResponse httpResponse) {
        try {
            // No response and no parsed result together are reported as the NoInternet failure.
            if (httpResponse == null && this.samlResult == null) {
                this.listener.onSamlDomainLookupFailed("NoInternet");
            }
            else {
                if (this.listener == null) {
                    return;
                }
                final EmailResult samlResult = this.samlResult;
                // A parsed result means success; otherwise a non-null response becomes a failure
                // carrying its message, and its error code and message are logged.
                if (samlResult != null) {
                    this.listener.onSamlDomainLookupSuccess(samlResult);
                }
                else if (httpResponse != null) {
                    this.listener.onSamlDomainLookupFailed(RequestHelper.toResponseResult(httpResponse).getMessage());
                    Log.e("XSLookUpByDomainTask", "SAML Lookup failed with error code " + RequestHelper.toResponseResult(httpResponse).getErrorCode() + " & Message " + RequestHelper.toResponseResult(httpResponse).getMessage());
                }
            }
        }
        catch (Exception ex) {
            // Any exception thrown while reading the response or notifying the listener is caught
            // and only logged, so the listener gets no callback in that case.
            Log.e("XSLookUpByDomainTask", "Error in parsing json object" + ex);
        }
    }
    
    @Override
    protected void onFinish(final Object o) {
        this.handleResult((HttpResponse)o);
    }
}
