/*
 * Holds one print job's details as mutable fields that are set and read one at a time, with no
 * validation or rules linking the fields. The only logic is in setBarcodeUrl, which falls back to
 * a fixed image URL when it is given null. Getters return the stored objects themselves rather
 * than copies.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class PublicJobDetails {

  private String jobName;

  private String queueName;

  private String location;

  /**
   * printedDate, submittedDate and expiryDate keep the Date references passed to their setters, so
   * later changes made through those references show up here.
   */
  private Date printedDate;

  private URL barcodeUrl;

  private String confirmationCode;

  private String description;

  private String status;

  private String documentName;

  private Date submittedDate;

  private Date expiryDate;

  private String jobNumber;

  private String userName;

  private String statusMessage;

  private boolean isCancelable;

  private boolean isPrivate;

  private boolean isEncrypted;

  private boolean hasPreview;

  /**
   * Raw List; the element type is not fixed by this class.
   */
  private List pages;

  public void setJobName(String jobName) {
    this.jobName = jobName;
  }

  public void setQueueName(String queueName) {
    this.queueName = queueName;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setPrintedDate(Date date) {
    this.printedDate = date;
  }

  public void setUserName(String val) {
    this.userName = val;
  }

  public String getConfirmationCode() {
    return confirmationCode;
  }

  public String getDescription() {
    return description;
  }

  public String getStatus() {
    return status;
  }

  public String getDocumentName() {
    return documentName;
  }

  /**
   * Returns the stored Date itself, so a caller changing it also changes this object's value.
   */
  public Date getSubmittedDate() {
    return submittedDate;
  }

  public String getJobNumber() {
    return jobNumber;
  }

  /**
   * Returns the stored list itself, not a copy.
   */
  public List getPages() {
    return pages;
  }

  public Date getExpiryDate() {
    return this.expiryDate;
  }

  public String getStatusMessage() {
    return this.statusMessage;
  }

  public String getJobName() {
    return jobName;
  }

  public String getQueueName() {
    return queueName;
  }

  public String getLocation() {
    return location;
  }

  public Date getPrintedDate() {
    return printedDate;
  }

  /**
   * A null argument is replaced by a fixed remote image URL; a non-null argument is kept as given.
   */
  public void setBarcodeUrl(URL url) {
    this.barcodeUrl = url;

    if (barcodeUrl == null) {
      try {
        barcodeUrl = new URL(
            "http://upload.wikimedia.org/wikipedia/commons/thumb/f/fe/UPC_A.svg/220px-UPC_A"
                +
                ".svg.png");
      } catch (MalformedURLException muEx) {
        // If the fallback cannot be parsed, the field is left null and the error is logged.
        barcodeUrl = null;
        Log.e("PUBLIC_JOB_DETAILS", "setConfirmationBarcode: " , muEx);
      }
    }
  }

  public void setConfirmationCode(String code) {
    this.confirmationCode = code;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setDocumentName(String documentName) {
    this.documentName = documentName;
  }

  public void setSubmittedDate(Date submittedDate) {
    this.submittedDate = submittedDate;
  }

  public void setJobNumber(String jobNumber) {
    this.jobNumber = jobNumber;
  }

  /**
   * Stores the given flag in isCancelable; the parameter spelling differs from the field name.
   */
  public void setCancelable(boolean isCancellable) {
    isCancelable = isCancellable;
  }

  public void setPrivate(boolean aPrivate) {
    isPrivate = aPrivate;
  }

  public void setEncrypted(boolean encrypted) {
    isEncrypted = encrypted;
  }

  public void setHasPreview(boolean hasPreview) {
    this.hasPreview = hasPreview;
  }

  public void setExpiryDate(Date date) {
    this.expiryDate = date;
  }

  public void setStatusMessage(String message) {
    statusMessage = message;
  }
}
