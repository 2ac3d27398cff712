/*
 * Inputs for a job query: job id (default 0), user, port, tracking code.
 */
package com.cymelia.ippclient.dataTypes.external;

public class IPPGetJobInfoSettings {
    public int JobId = 0;
    public String RequestingUserName;
    public  int Port;
    public String TrackingCode;
}
