/*
 * Holds one document of a cloud job, filled through setters when a reply is parsed. Its getters
 * expose the id, file name, size text, status holder, extension and expiry. The MIME type,
 * confirmation pin, job id and name have setters only.
 */
package com.cymelia.mobileprint;

import java.util.Date;

/**
 * One uploaded document of a cloud job. The status holder keeps the job id as its name, the part
 * id as its phone and the status text as its e-mail (as JobJsonParser fills it).
 */
public class JobPart2 {
    /**
     * Returned by both getJobPartId and getId.
     */
    private String jobPartId;
    private String fileName;
    /**
     * Kept as text. getReadableFileSize returns it exactly as set, so any formatting happens
     * before setFileSize.
     */
    private String fileSize;
    /**
     * Reached only through getStatus; the class reads none of its fields.
     */
    private ContactDetails status;
    private String mimeType;
    private String fileExtension;
    private Date expirationDate;
    private String confirmationPin;
    private String jobId;
    private String name;

    public String getJobPartId() {
        return jobPartId;
    }

    /**
     * Same value as getJobPartId.
     */
    public String getId() {
        return jobPartId;
    }

    public void setJobPartId(String jobPartId) {
        this.jobPartId = jobPartId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the stored text unchanged; null if setFileSize was never called.
     */
    public String getReadableFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public ContactDetails getStatus() {
        return status;
    }

    public void setStatus(ContactDetails status) {
        this.status = status;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setConfirmationPin(String confirmationPin) {
        this.confirmationPin = confirmationPin;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
