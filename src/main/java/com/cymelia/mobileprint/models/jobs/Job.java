/*
 * Persists a print job as an ORMLite row in the jobs table. The row holds a confirmation pin, a
 * unique string job id, a name and a submission date, and owns a collection of JobPart rows that
 * link back through their job_id column. Parts are read through getJobParts, which copies the
 * foreign collection into a plain list so callers can loop over it or remove parts without keeping
 * the underlying iterator open. The progress value lives only in memory and is not a column.
 */
package com.cymelia.mobileprint.models.jobs;

import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.cymelia.mobileprint.Job2;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "jobs")
public class Job implements Serializable {

    private static final long serialVersionUID = -8239932716042513208L;
    private static final String TAG = "Job";
    public static final String JOB_ID = "job_id";
    public static final String ID = "id";

    /**
     * Generated by the database on insert; the string job id below is a separate unique key.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "pin")
    private String _jobConfirmationPin = null;
    @DatabaseField(columnName = JOB_ID, unique = true)
    private String _jobId = null;
    @DatabaseField(columnName = "name")
    private String _jobName = null;
    @DatabaseField(columnName = "date")
    private Date _jobSubmissionDate = null;
    /**
     * Eager, so ORMLite fills the collection as soon as it reads the job row.
     */
    @ForeignCollectionField(eager = true, columnName = "parts")
    private ForeignCollection<JobPart> _jobParts;
    /**
     * Not a database field, so a job read back from the database starts at 1 again.
     */
    private double progress = 1;

    /**
     * ORMLite needs a no-argument constructor to build instances before it fills the annotated
     * fields.
     */
    private Job() {
    }

    public int get_id() {
        return id;
    }

    public void set_id(int id) {
        this.id = id;
    }

    /**
     * Loops over the list copy from getJobParts rather than the live collection, so removing each
     * part does not disturb the loop.
     */
    public void clearJobParts() {
        for (JobPart jobPart : this.getJobParts()) {
            deleteJobPart(jobPart);
        }
    }

    public void deleteJobPart(JobPart jobPart) {
        // On an ORMLite foreign collection, remove also deletes the part's row from job_parts.
        _jobParts.remove(jobPart);
    }

    public String getConfirmationPin() {
        return _jobConfirmationPin;
    }

    public String getJobId() {
        return _jobId;
    }

    /**
     * Linear, case-insensitive match on the part id that returns null when nothing matches; partId
     * must not be null because equalsIgnoreCase is called on it.
     */
    public JobPart getJobPart(String partId) {
        for (JobPart jobPart : getJobParts()) {
            if (partId.equalsIgnoreCase(jobPart.getId())) {
                return jobPart;
            }
        }
        return null;
    }

    public int getJobPartCount() {
        return _jobParts.size();
    }

    public List<JobPart> getJobParts() {
        List<JobPart> result = new ArrayList<>();
        // The wrapped iterable holds a database cursor, so it is closed in finally even if copying
        // fails.
        CloseableWrappedIterable<JobPart> jobPartsIterable = _jobParts.getWrappedIterable();
        try {
            for (JobPart jobPart : jobPartsIterable) {
                result.add(jobPart);
            }
        } finally {
            try {
                jobPartsIterable.close();
            } catch (Exception e) {
                // The message is built but not logged
                StringBuilder sb = new StringBuilder();
                sb.append("getJobParts() - Exception ");
                sb.append(e.getLocalizedMessage());
            }
        }
        return result;
    }

    public String getName() {
        return _jobName;
    }

    public double getProgress() {
        return progress;
    }

    public boolean setProgress(double progress) {
        // Reports whether the value changed and stores the new value either way; with current 1,
        // passing 1 returns false and passing 0.5 returns true.
        boolean isUpdated = (this.progress != progress);
        this.progress = progress;
        return isUpdated;
    }

    public boolean hasJobParts() {
        // Checks for null before calling size(), so it can be called before the collection is set.
        return _jobParts != null && _jobParts.size() > 0;
    }

    public Date getSubmissionDate() {
        return _jobSubmissionDate;
    }

    public void setConfirmationPin(String jobConfirmationPin) {
        _jobConfirmationPin = jobConfirmationPin;
    }

    public void setJobId(String jobId) {
        _jobId = jobId;
    }

    public void setName(String name) {
        _jobName = name;
    }

    public void setSubmissionDate(Date submissionDate) {
        _jobSubmissionDate = submissionDate;
    }

    public Job(String jobConfirmationPin, String jobId, String jobName, Date jobSubmissionDate) {
        super();
        setConfirmationPin(jobConfirmationPin);
        setJobId(jobId);
        setName(jobName);
        setSubmissionDate(jobSubmissionDate);
    }


    /**
     * Copies only the four scalar fields from the Job2 value; parts are not copied.
     */
    public Job(Job2 jobInfo) {
        this(jobInfo.getConfirmationPin(), jobInfo.getJobId(), jobInfo.getName(), jobInfo.getSubmissionDate());
    }

    @Override
    public String toString() {
        return "Job@" + this.getName();
    }
}
