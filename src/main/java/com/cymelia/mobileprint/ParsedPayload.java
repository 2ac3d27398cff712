package com.cymelia.mobileprint;

import java.util.Date;

/**
 * What a public print job's status document says.
 */
public class ParsedPayload {
    public String jobId;
    public String confirmationCode;
    public String status;
    public String statusMessage;
    public Date submitted;
    public boolean finished;
}
