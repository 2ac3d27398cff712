/*
 * Holds one print job's identity and status and renders them as a one-line summary string.
 */
package com.cymelia.ippclient.dataTypes.external;

import java.util.List;

public class IPPPrintJobInfo
{
    public int JobId = 0;
    public String JobName;
    public String JobURI;
    public String JobPrinterURI;
    public String JobOriginatingUserName;
    public String JobUUID;
    public IPPJobStatus JobStatus = null;
    public String trackingCode;

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // A null JobURI or trackingCode prints as "null" through %s rather than failing.
        stringBuffer.append(String.format(" JobId = %s, JobURI = %s, trackingCode = %s,", this.JobId , this.JobURI, trackingCode));
        // The status part is left out entirely when JobStatus is null.
        if (this.JobStatus != null)
        {
            stringBuffer.append(String.format(" IPPJobStatus = %s,", this.JobStatus.JobState));
            // Only the first state reason is shown; the checks keep get(0) from throwing on a null
            // or empty list.
            if(this.JobStatus.JobStateReasons != null && this.JobStatus.JobStateReasons.size() > 0 )
            {
                stringBuffer.append(String.format(" IPP Job State Reason = %s", this.JobStatus.JobStateReasons.get(0)));
            }
        }

        return stringBuffer.toString();
    }
}
