package cache;

import com.j256.ormlite.field.DatabaseField;
import com.cymelia.mobileprint.models.jobs.Job;

/**
 * A Many to Many mapping between a Query and a job. This is
 * used to prevent the need to store multiple copies of the same
 * job
 */
public class JobQueryRef {
    /**
     * These column names must match the literals in the DELETE_JOB_TRIGGER and DELETE_JOBQ_TRIGGER
     * SQL.
     */
    public static final String QUERY_ID = "query_id";
    public static final String JOB_ID = "job_id";
    @DatabaseField(generatedId = true)
    int id;

    /**
     * query_id and job_id form a unique combo, so one link per job and query.
     */
    @DatabaseField(foreign = true, uniqueCombo = true, columnName = QUERY_ID)
    Query query;

    @DatabaseField(foreign = true, uniqueCombo = true, columnName = JOB_ID)
    Job job;

    private JobQueryRef(){
    }

    public JobQueryRef(Query query, Job job){
        this.query = query;
        this.job = job;
    }
}
