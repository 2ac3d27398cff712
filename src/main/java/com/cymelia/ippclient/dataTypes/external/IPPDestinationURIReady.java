package com.cymelia.ippclient.dataTypes.external;

/**
 * One member of destination-uri-ready: where a scan can be sent.
 */
public class IPPDestinationURIReady {
    public String DestinationName = null;
    public String DestinationURI = null;
    public String DestinationInfo = null;
    public boolean DestinationIsDirectory = false;
}
