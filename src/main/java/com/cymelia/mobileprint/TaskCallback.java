/*
 * Adds one result callback, taking a DeviceEvent, to TaskListener2.
 */
package com.cymelia.mobileprint;

public interface TaskCallback extends TaskListener2 {
    void onResult(DeviceEvent deviceEvent);
}
