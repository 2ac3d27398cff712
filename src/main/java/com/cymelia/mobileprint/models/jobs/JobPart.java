/*
 * Stores one file of a Job as a row in job_parts, keyed by its string part id. Each row keeps a
 * file name, a readable size string, an extension, an expiration date and a status, and points
 * back to its parent Job through the job_id foreign column. ORMLite refreshes that parent when the
 * part is read. A static helper turns a byte count into the readable size string, and the
 * selection flag lives only in memory for the UI.
 */
package com.cymelia.mobileprint.models.jobs;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.cymelia.mobileprint.JobPart2;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

@DatabaseTable(tableName = "job_parts")
public class JobPart implements Serializable {

    private static final long serialVersionUID = 6346149329253278901L;
    /**
     * The part id is the primary key, so inserting a second part with the same id conflicts
     * instead of adding a row.
     */
    @DatabaseField(columnName = "id", id = true, unique = true)
    private String _jobPartId = null;
    @DatabaseField(columnName = "name")
    private String _jobPartFileName = null;
    @DatabaseField(columnName = "read_fsize")
    private String _jobPartReadableFileSize = null;// Includes file size in
    // Bytes/KB/MB
    @DatabaseField(columnName = "expirationDate")
    private Date _expirationDate = null;  // Expiration date of the file part
    @DatabaseField(columnName = "status")
    private String _status = null;
    /**
     * Stored as the parent's generated id; foreignAutoRefresh makes ORMLite load the full Job
     * whenever the part is read.
     */
    @DatabaseField(columnName = "job_id", foreign = true, foreignAutoRefresh = true)
    private Job jobId;
    /**
     * The extension is stored under the mimeType column name.
     */
    @DatabaseField(columnName = "mimeType")
    private String _fileExt;
    /**
     * Not persisted, so a part read from the database starts unselected.
     */
    private boolean select = false;

    /**
     * Double.parseDouble throws NumberFormatException on non-numeric text and NullPointerException
     * on null.
     */
    public static String ConvertFileSize(String fileSizeInBytes) {
        return ConvertFileSize(Double.parseDouble(fileSizeInBytes));
    }

    /**
     * Picks the unit by threshold and formats to at most one decimal. 1572864 bytes is at least
     * 1048576, so one division gives 1.5 and the result is "1.5 MB". 2048 gives "2 KB". Exactly
     * 1024 is not above the KB threshold, so it returns "1024.0 Bytes", because the byte branch
     * uses String.valueOf on the double.
     */
    public static String ConvertFileSize(double fileSizeInBytes) {
        double creferenceKB = 1024;
        double creferenceMB = Math.pow(1024, 2);

        // DecimalFormat uses the default locale, so the decimal separator follows the device, for
        // example "1,5" in some locales.
        DecimalFormat df = new DecimalFormat("#.#");

        if (fileSizeInBytes >= creferenceMB) {
            while (fileSizeInBytes >= creferenceMB)
                fileSizeInBytes = fileSizeInBytes / creferenceMB;
            return df.format(fileSizeInBytes) + " MB";
        } else if (fileSizeInBytes > creferenceKB) {
            while (fileSizeInBytes > creferenceKB)
                fileSizeInBytes = fileSizeInBytes / creferenceKB;
            return df.format(fileSizeInBytes) + " KB";
        } else {
            return String.valueOf(fileSizeInBytes) + " Bytes";
        }
    }

    private void setFileExtentions(String ext) {
        this._fileExt = ext;
    }

    /**
     * ORMLite uses this no-argument constructor to build rows read from the table.
     */
    private JobPart() {
    }

    public Date getExpirationDate() {
        return _expirationDate;
    }

    public String getFileExtension() {
        return _fileExt;
    }

    public String getFileName() {
        return _jobPartFileName;
    }

    public String getId() {
        return _jobPartId;
    }

    public String getReadableFileSize() {
        return _jobPartReadableFileSize;
    }

    public String getStatus() {
        return _status;
    }

    public boolean isSelected() {
        return select;
    }

    public void setExpirationDate(Date expirationDate) {
        this._expirationDate = expirationDate;
    }

    public void setFileName(String fileName) {
        this._jobPartFileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this._jobPartReadableFileSize = fileSize;
    }

    public void setId(String id) {
        this._jobPartId = id;
    }

    public void setJobId(Job jobId) {
        this.jobId = jobId;
    }

    public void setSelected(boolean select) {
        this.select = select;
    }

    public void setStatus(String status) {
        this._status = status;
    }

    /**
     * Leaves the expiration date and status null; the five- and six-argument overloads add them in
     * turn.
     */
    public JobPart(String _jobPartId, String _jobPartFileName, String _jobPartReadableFileSize, String _fileExt) {
        super();
        setId(_jobPartId);
        setFileName(_jobPartFileName);
        setFileSize(_jobPartReadableFileSize);
        setFileExtentions(_fileExt);
    }

    public JobPart(String _jobPartId, String _jobPartFileName, String _jobPartReadableFileSize, String _fileExt, Date _expirationDate) {
        super();
        setId(_jobPartId);
        setFileName(_jobPartFileName);
        setFileSize(_jobPartReadableFileSize);
        setFileExtentions(_fileExt);
        setExpirationDate(_expirationDate);
    }

    public JobPart(String _jobPartId, String _jobPartFileName, String _jobPartReadableFileSize, String _fileExt, Date _expirationDate, String _fileStatus) {
        super();
        setId(_jobPartId);
        setFileName(_jobPartFileName);
        setFileSize(_jobPartReadableFileSize);
        setFileExtentions(_fileExt);
        setExpirationDate(_expirationDate);
        setStatus(_fileStatus);
    }

    /**
     * The status comes from the email of the source's status object, or null when the source has
     * no status.
     */
    public JobPart(JobPart2 jobPartInfo) {
        this(jobPartInfo.getId(),
                jobPartInfo.getFileName(),
                jobPartInfo.getReadableFileSize(),
                jobPartInfo.getFileExtension(),
                jobPartInfo.getExpirationDate(),
                (jobPartInfo.getStatus() != null) ? jobPartInfo.getStatus().getEmail() : null
        );
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name before the file name.
        return this.getClass().getName() + "@" + this.getFileName();
    }
}
