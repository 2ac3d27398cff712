/*
 * Records a job sent to a printer as a row in printed_jobs, keyed by a generated id and a unique
 * job id. The row stores device, name, file type, status text, submission date and printer job
 * ids. The two public constructors fill different fields. The one taking a job history entry also
 * sets the in-memory numeric status and submission id. The one taking the printer's job info fills
 * the job and device ids and stamps the current time. RecentJob turns these rows into display
 * entries.
 */
package com.cymelia.mobileprint.models.jobs;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cymelia.mobileprint.JobHistoryEntry;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@DatabaseTable(tableName = "printed_jobs")
public class PrintedJob implements Serializable {

    /**
     * Column names for building queries; each matches a columnName value declared below.
     */
    public static final String STATUS = "status";
    public static final String SUBMISSION_DATE = "date";
    public static final String JOB_ID = "job_id";
    private static final long serialVersionUID = -2226335362847078049L;

    /**
     * A choice of query filter for callers: all jobs, or only those not completed.
     */
    public enum StatusFilter {
        Any,
        NotCompleted
    }

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = JOB_ID, unique = true)
    private String jobId = null;
    @DatabaseField(columnName = "device_id")
    private String deviceId;
    @DatabaseField(columnName = "device_name")
    private String deviceName;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "type")
    private String fileType;
    @DatabaseField(columnName = "status")
    private String status;
    @DatabaseField(columnName = "date")
    private Date submissionDate = null;
    @DatabaseField(columnName = "devjob_id")
    private int deviceJobId;
    /**
     * statusInt and submissionId have no DatabaseField, so rows read back carry 0 and null;
     * statusInt is set only by the history-entry constructor.
     */
    private int statusInt;
    private String submissionId;
    @DatabaseField(columnName = "printerjob_id")
    private int printerJobId;
    @DatabaseField(columnName = "printer_uri")
    private String printerUri;

    /**
     * ORMLite uses this no-argument constructor to build rows read from the table.
     */
    private PrintedJob() {

    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceJobId() {
        return deviceJobId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getJobId() {
        return jobId;
    }

    public String getName() {
        return name;
    }

    public int getPrinterJobId() {
        return printerJobId;
    }

    public String getPrinterUri() {
        return printerUri;
    }

    public String getStatus() {
        return status;
    }


    public int getId() {
        return id;
    }

    public int getStatusInt() {
        return statusInt;
    }

    public Date getSubmissionDate() {
        return submissionDate;
    }

    public String getSubmissionId() {
        return submissionId;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceJobId(int deviceJobId) {
        this.deviceJobId = deviceJobId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrinterJobId(int printerJobId) {
        this.printerJobId = printerJobId;
    }

    public void setPrinterUri(String printerUri) {
        this.printerUri = printerUri;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmissionDate(Date submissionDate) {
        this.submissionDate = submissionDate;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    /**
     * Adds the lowercased file type as an extension unless the name already contains it anywhere.
     * Name "report" with type "PDF" becomes "report.pdf", while "report.pdf" or "pdf notes" stay
     * unchanged. A null name or fileType throws NullPointerException.
     */
    private PrintedJob(String deviceName, String fileType, String name, String status, int statusInt, Date submissionDate, String submissionId, String printerUri) {
        super();
        this.deviceName = deviceName;
        this.fileType = fileType;
        if (name.contains(fileType.toLowerCase(Locale.ENGLISH))) {
            this.name = name;
        } else {
            this.name = name + "." + fileType.toLowerCase(Locale.ENGLISH);
        }
        this.status = status;
        this.statusInt = statusInt;
        this.submissionDate = submissionDate;
        this.submissionId = submissionId;
        this.printerUri = printerUri;

    }

    /**
     * Leaves jobId, deviceId and both printer job ids unset, and passes a null printer URI.
     */
    public PrintedJob(com.cymelia.mobileprint.JobHistoryEntry jobHistoryEntry) {
        this(
                jobHistoryEntry.getDeviceName(),
                jobHistoryEntry.getFileType(),
                jobHistoryEntry.getName(),
                jobHistoryEntry.getStatus(),
                jobHistoryEntry.getStatusInt(),
                jobHistoryEntry.getSubmissionDate(),
                jobHistoryEntry.getSubmissionId(),
                null
        );
    }

    public PrintedJob(com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo xeroxPrintJobInfo, String deviceName, String status) {
        super();
        setJobId(xeroxPrintJobInfo.JobId);
        setDeviceId(xeroxPrintJobInfo.PrinterAddress);
        setDeviceName(deviceName);
        setName(xeroxPrintJobInfo.JobName);
        setFileType(xeroxPrintJobInfo.JobName);
        setStatus(status);
        // The submission date is the time this object is built, not a time read from the job info.
        setSubmissionDate(Calendar.getInstance().getTime());
        setDeviceJobId(xeroxPrintJobInfo.DeviceJobId);
        setPrinterUri(xeroxPrintJobInfo.PrinterUri);

    }
}
