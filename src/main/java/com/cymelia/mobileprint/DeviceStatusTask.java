package com.cymelia.mobileprint;

import android.net.ConnectivityManager;

/**
 * Fetches the tenant configuration (support details and file types) and hands the parsed
 * response to the listener; a failed response goes to onTaskFailed instead.
 */
public class DeviceStatusTask extends JobTask {
    private final ConnectivityManager connectivityManager;
    private final ListenerSetter listener;

    public DeviceStatusTask(ConnectivityManager connectivityManager, RestClient client, ListenerSetter listener) {
        super(client, ServiceRequestType.GetSupportInfo);
        this.connectivityManager = connectivityManager;
        this.listener = listener;
    }

    protected Object doRun(Object[] params) {
        return new NetworkConfigClient(this.client).fetchSupportInfo(this.connectivityManager);
    }

    protected void onFinish(Object result) {
        HttpResponse response = (HttpResponse) result;
        if (this.listener != null && !super.handleError(response, this.listener)) {
            this.listener.setListener(new DeviceStatusResponse(response.getBodyText()));
        }
    }

    protected void onStart() {
        super.notifyStart(this.listener);
    }
}
