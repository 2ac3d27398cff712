/*
 * Mutable holder for a device's id, name and item list, filled through setters. items has no
 * getter, and the no-argument constructor leaves all three fields null.
 */
package com.cymelia.mobileprint;

import java.util.List;

public class DeviceRecord {
    private List items;
    private String deviceId;
    private String deviceName;

    public DeviceRecord() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
