package com.cymelia.ippclient.dataTypes.external;

/**
 * A scan job as the device reports it.
 */
public class IPPScanJobInfo {
    public int JobId = 0;
    public String JobName;
    public String JobURI;
    public String JobPrinterURI;
    public String JobOriginatingUserName;
    public String JobUUID;
    public IPPJobStatus JobStatus = null;
}
