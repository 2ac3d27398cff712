package com.cymelia.mobileprint;

/**
 * Saves the user's print preferences to the cloud. Nobody listens: the outcome is not reported.
 */
public class DeviceEventTask extends JobTask {
    private final DeviceEvent preferences;

    public DeviceEventTask(RestClient client, DeviceEvent preferences) {
        super(client, ServiceRequestType.GetUserPreferences);
        this.preferences = preferences;
    }

    protected Object doRun(Object[] params) {
        return new NetworkConfigClient(this.client).updateUserPreferences(this.preferences);
    }
}
