package com.cymelia.mobileprint;

/**
 * A cloud printer's status: the cloud's StatusType code and its StatusValue text.
 */
public class PrinterStatus {
    private final int statusType;
    private final String statusValue;

    public PrinterStatus(int statusType, String statusValue) {
        this.statusType = statusType;
        this.statusValue = statusValue;
    }

    public int getStatusType() {
        return statusType;
    }

    public String getStatusValue() {
        return statusValue;
    }
}
