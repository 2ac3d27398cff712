package com.cymelia.ippclient.dataTypes.external;

import java.util.List;

/**
 * A job's state as the printer reports it: job-state, job-state-reasons and job-state-message.
 */
public class IPPJobStatus {
    public String JobState = null;
    public List<String> JobStateReasons = null;
    public String JobStateMessage = null;
}
