/*
 * Fetches the user's print preferences through NetworkConfigClient, and parses the body with
 * SettingsJsonParser only when the response is not a failure. On finish it passes the parsed
 * result to the callback unless handleError reports an error.
 */
package com.cymelia.mobileprint;

public class UserPreferencesTask extends JobTask {
    private TaskCallback callback;
    private DeviceEvent preferences;

    public UserPreferencesTask(RestClient client, TaskCallback callback) {
        super(client, ServiceRequestType.GetUserPreferences);
        this.callback = callback;
    }

    protected Object doRun(Object[] params) {
        // The task must be started with a Void[] or null argument; a plain Object[] array fails
        // this cast.
        return this.fetchPreferences((Void[]) ((Void[]) params));
    }

    protected HttpResponse fetchPreferences(Void... params) {
        NetworkConfigClient configClient = new NetworkConfigClient(this.client);
        HttpResponse response = configClient.fetchUserPreferences();
        if (!ResponseUtils.isFailure(response)) {
            String body = response.getBodyText();
            this.preferences = SettingsJsonParser.parsePrintPreferences(body);
        }

        return response;
    }

    protected void deliverPreferences(HttpResponse response) {
        if (this.callback != null) {
            // The preferences field is read only on this success path; with a null callback
            // nothing is reported.
            if (!super.handleError(response, this.callback)) {
                this.callback.onResult(this.preferences);
            }

        }
    }

    protected void onFinish(Object result) {
        this.deliverPreferences((HttpResponse) result);
    }

    protected void onStart() {
        super.notifyStart(this.callback);
    }
}
