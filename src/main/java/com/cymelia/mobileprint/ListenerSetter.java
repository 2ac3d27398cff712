package com.cymelia.mobileprint;

/**
 * A TaskListener2 that also takes the configuration response through setListener.
 */
public interface ListenerSetter extends TaskListener2 {
   void setListener(DeviceStatusResponse response);
}
