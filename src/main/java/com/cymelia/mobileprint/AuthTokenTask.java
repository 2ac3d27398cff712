/*
 * Runs an auth-token request as a task and passes the parsed outcome to a listener. doRun calls
 * fetchAuthToken, which sends the request through a DomainLookupClient built on the inherited
 * client and, if the response is not a failure, parses its body into errorResult. onFinish hands
 * the response to deliverResult, where the base class's handleError gets the first chance to deal
 * with it, and only then is onResult called with errorResult. errorResult is the state shared
 * between the request step and the finish step, so it stays null if the response was a failure.
 */
package com.cymelia.mobileprint;

import android.net.ConnectivityManager;

public class AuthTokenTask extends BaseTask3 {

    private final int userId;
    private final AuthTaskListener callback;
    private final String email;
    private final String token;
    private final ConnectivityManager connectivityManager;
    /**
     * Set only by fetchAuthToken and read later by deliverResult.
     */
    private LoginResult errorResult;

    public AuthTokenTask(int userId, UserSession session, String email, String token, AuthTaskListener callback) {
        super(session, TaskType.GetAuthTokenTask);
        this.userId = userId;
        this.email = email;
        this.token = token;
        this.callback = callback;
        // With this constructor, requestAuthToken receives a null connectivity manager.
        this.connectivityManager = null;
    }

    public AuthTokenTask(int userId, ConnectivityManager connectivityManager, UserSession session, String email, String token, AuthTaskListener callback) {
        super(session, TaskType.GetAuthTokenTask);
        this.userId = userId;
        this.email = email;
        this.token = token;
        this.callback = callback;
        this.connectivityManager = connectivityManager;
    }

    @Override
    protected Object doRun(Object[] args) {
        return fetchAuthToken((Void[]) args);
    }

    protected HttpResponse fetchAuthToken(Void... params) {
        DomainLookupClient domainLookupClient = new DomainLookupClient(this.client);
        HttpResponse response = domainLookupClient.requestAuthToken(userId, this.connectivityManager, email, token);
        if (!RequestHelper.isFailedResponse(response)) {
            String body = response.getBodyText();

            this.errorResult = AuthParamParser.parseAuthToken(userId, body);
        }

        return response;
    }

    protected void deliverResult(HttpResponse response) {
        AuthTaskListener callback = this.callback;
        if (callback != null) {
            // If handleError reports the response as handled, onResult is not called, so the
            // listener is not notified twice.
            boolean handled = super.handleError(response, callback);

            if (!handled) {
                callback.onResult(errorResult);
            }
        }
    }

    @Override
    protected void onStart() {
        super.notifyStart(this.callback);
    }

    @Override
    protected void onFinish(Object result) {
        HttpResponse response = (HttpResponse) result;
        deliverResult(response);
    }

}
