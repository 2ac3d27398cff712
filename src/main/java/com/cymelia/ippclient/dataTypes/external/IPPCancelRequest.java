package com.cymelia.ippclient.dataTypes.external;

/**
 * Inputs for a Cancel-Job request. JobId starts at 0 until set.
 */
public class IPPCancelRequest {
    public int JobId = 0;
    public String RequestingUserName;
}
