/*
 * Caller options for one print job; media may be given as a name string or as an IPPMedia
 * collection, and resolution as an IPPResolution.
 */
package com.cymelia.ippclient.dataTypes.external;

import com.cymelia.printercapability.supporttype.IPPMedia;
import com.cymelia.printercapability.supporttype.IPPResolution;

public class IPPPrintSettings
{
    public String requestingUserName = null;
    public String documentName = null;
    /**
     * Unset int fields such as copies and orientation are 0, not a printer default.
     */
    public int copies;
    public String documentFormat;
    public int orientation;
    public String media = null;
    public String colorMode;
    public int printQuality = 0;
    public String jobName = null;
    public String sides;
    public String collate;
    public int stapling = 0;
    public String trackingCode = null;
    public IPPMedia mediaCol = null;
    public IPPResolution resolution = null;
}
