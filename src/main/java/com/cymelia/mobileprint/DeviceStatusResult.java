package com.cymelia.mobileprint;

/**
 * What a DeviceStatusCallback is given of the configuration response: its support details.
 */
public class DeviceStatusResult {
    private final SupportInfo supportInfo;

    public DeviceStatusResult(DeviceStatusResponse response) {
        this.supportInfo = response.getSupportInfo();
    }

    public SupportInfo getSupportInfo() {
        return supportInfo;
    }
}
