/*
 * Provides an in-memory job with id "0000", stamped with the current time, holding its parts in a
 * mutable list. The three-argument constructor seeds one part. prependJobPart inserts at the
 * front, and lookups scan the list in order.
 */
package com.cymelia.mobileprint;

import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalJob extends Job {
    private static final long serialVersionUID = -5711517804494532937L;
    private List jobParts;

    public LocalJob(String userName, String jobTitle) {
        super("0000", jobTitle, userName, new Date());
        this.jobParts = new ArrayList();
    }

    public LocalJob(String userName, String jobTitle, String jobPartTitle) {
        super("0000", jobTitle, userName, new Date());
        this.jobParts = new ArrayList();
        // The seeded part uses id "0-0-0-0" and an empty string for its third argument.
        JobPart jp = new JobPart("0-0-0-0", userName, "", jobPartTitle);
        this.jobParts.add(jp);
    }

    public void prependJobPart(JobPart jobPart) {
        // Goes through getJobParts, so the insert lands in the same list that callers receive.
        getJobParts().add(0, jobPart);
    }

    @Override
    public JobPart getJobPart(String jobPartId) {
        // Linear scan where the first matching id wins; a part whose id is null makes equals
        // throw.
        for (JobPart jp : (List<JobPart>) this.jobParts) {
            if (jp.getId().equals(jobPartId)) {
                return jp;
            }
        }
        return null;
    }

    @Override
    public int getJobPartCount() {
        return this.jobParts.size();
    }

    @Override
    public List getJobParts() {
        // Returns the live list, so changes made by callers alter the job itself.
        return this.jobParts;
    }

    @Override
    public boolean hasJobParts() {
        return !this.jobParts.isEmpty();
    }
}
