package com.cymelia.mobileprint;

import java.util.Date;

/**
 * Receives the state of a public print job, fetched from its status document.
 */
public interface StatusCallback2 {
    void onStatusChanged(StatusResult result);

    /**
     * One job's state: id and submissionId are its release code. progress is a fraction: below 1
     * the job is still being processed.
     */
    class StatusResult {
        public String jobId;
        public String id;
        public String submissionId;
        public double progress;
        public String state;
        public String statusText;
        public Date submitted;
        public boolean finished;

        public StatusResult(String jobId, String id, double progress, String state, Date submitted) {
            this.jobId = jobId;
            this.id = id;
            this.submissionId = id;
            this.progress = progress;
            this.state = state;
            this.statusText = state;
            this.submitted = submitted;
        }

        public StatusResult(ParsedPayload payload) {
            this(payload.jobId, payload.confirmationCode, 1.0, payload.statusMessage, payload.submitted);
            this.statusText = payload.status;
            this.finished = payload.finished;
        }
    }
}
