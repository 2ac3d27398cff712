package com.cymelia.ippclient.dataTypes.external;

import java.util.List;

/**
 * The device's printer-state, its reasons and message, queued-job-count and
 * printer-is-accepting-jobs. Ints start at 0 and the boolean at false until reported.
 */
public class IPPDeviceStatusInfo {
    public int DeviceState = 0;
    public List<String> DeviceStateReasons = null;
    public String DeviceStateMessage = null;
    public int DeviceQueuedJobCount = 0;
    public boolean DeviceIsAcceptingJobs = false;
}
