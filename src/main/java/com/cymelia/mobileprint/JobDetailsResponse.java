/*
 * Holds the fields of one public print job as read-only getters. The fields are package-private
 * with no setters, so within this document only JobService.parseJobDetails fills them, straight
 * from the JSON reply. An object whose parse failed keeps Java defaults (null, false) in every
 * field not yet reached.
 */
package com.cymelia.mobileprint;

import java.net.URL;
import java.util.Date;

/**
 * A public print job as the public print API returns it (JobService.parseJobDetails).
 */
public class JobDetailsResponse {
    /**
     * parseJobDetails reads these strings with optString, so a key absent from the reply gives an
     * empty string rather than null.
     */
    String id;
    /**
     * Null when the reply has no BarcodeUrl, when it holds the text "null", or when the text is
     * not a valid URL.
     */
    URL barcodeUrl;
    String confirmationCode;
    String status;
    String statusMessage;
    String documentName;
    String jobName;
    String queueName;
    String userName;
    String location;
    String description;
    Date submittedDate;
    Date expiryDate;
    Date printedDate;
    /**
     * These flags use optBoolean, so a missing key reads as false.
     */
    boolean isPrivate;
    boolean hasPreview;
    boolean isCancelable;
    boolean isEncrypted;

    public String getId() {
        return id;
    }

    public URL getBarcodeUrl() {
        return barcodeUrl;
    }

    public String getConfirmationCode() {
        return confirmationCode;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getJobName() {
        return jobName;
    }

    public String getQueueName() {
        return queueName;
    }

    public String getUserName() {
        return userName;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }

    public Date getSubmittedDate() {
        return submittedDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public Date getPrintedDate() {
        return printedDate;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean hasPreview() {
        return hasPreview;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }
}
