package com.cymelia.mobileprint;

/**
 * A queued conversion: the document and options, who to tell, and what it belongs to.
 */
public class ConversionRequest {
    private final PrintJobConfig printJob;
    private final ConversionStatusListener listener;
    private final ConversionJobInfo jobInfo;

    public ConversionRequest(PrintJobConfig printJob, ConversionStatusListener listener, ConversionJobInfo jobInfo) {
        this.printJob = printJob;
        this.listener = listener;
        this.jobInfo = jobInfo;
    }

    public PrintJobConfig getPrintJob() {
        return printJob;
    }

    public ConversionStatusListener getListener() {
        return listener;
    }

    public ConversionJobInfo getJobInfo() {
        return jobInfo;
    }
}
