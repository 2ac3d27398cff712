package com.cymelia.mobileprint;

/**
 * Receives the tenant's configuration: its support details, then the page range support of
 * each file type.
 */
public interface DeviceStatusCallback extends TaskListener3 {
    void onDeviceStatus(DeviceStatusResult result);

    void onMimeTypeInfo(MimeTypeInfo info);
}
