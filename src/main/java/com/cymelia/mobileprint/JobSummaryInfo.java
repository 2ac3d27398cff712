package com.cymelia.mobileprint;

import java.util.Date;

/**
 * One line of a document's print history: where and when it was printed, and how it ended.
 */
public class JobSummaryInfo {
    final String printerName;
    final Date submissionDate;
    final String status;

    public JobSummaryInfo(JobSession session) {
        this.printerName = session.getPrinterName();
        this.submissionDate = session.getSubmissionDate();
        this.status = session.getStatus();
    }
}
