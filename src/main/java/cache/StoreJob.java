package cache;

import android.util.Log;

import com.cymelia.mobileprint.JobPart2;
import com.cymelia.mobileprint.Job2;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import java.sql.SQLException;
import java.util.List;

public class StoreJob extends Cacheable {
    private static final String TAG = "StoreJob";

    /**
     * Reloads the job from the database. Errors are only logged, and the job is returned as it
     * stands.
     */
    private void refresh(Job job) {
        try {
            getDbHelper().getJobDao().refresh(job);
        } catch (SQLException e) {
            Log.e("STORE_JOB", "refresh: ", e);
        }
    }

    /**
     * Stores a job and its parts and associates it with a query. Without a query the latest
     * {@link QueryKey#GET_ALL_JOBS} query is used, if one exists.
     *
     * @param xprjob job which should be stored
     * @param query  with whom the job is associated or null if none exists
     * @return stored or cached job for subsequent operations
     */
    protected Job storeJob(Job2 xprjob, Query query) {
        // job can be null so skip here if something went wrong
        if (xprjob == null) {
            return null;
        }

        Job job = new Job(xprjob);
        CacheDbHelper.storeJob(getDbHelper(), job);

        // job parts could be empty so skip here if this is the case
        if (!xprjob.getJobParts().isEmpty()) {
            // store job parts related with the here stored job
            for (JobPart2 xprJobPart : (List<JobPart2>) xprjob.getJobParts()) {
                JobPart jobPart = new JobPart(xprJobPart);
                // Each part points at the job just stored.
                jobPart.setJobId(job);

                CacheDbHelper.storeJobPart(getDbHelper(), jobPart);
            }
        }

        //associate with query if exists
        if (query == null) {
            try {
                // Falls back to the GET_ALL_JOBS query, so jobs stored without a query still
                // appear in the full job list.
                query = CacheDbHelper.getLastestQuery(getDbHelper(), QueryKey.GET_ALL_JOBS.name());
            } catch (SQLException e) {
                Log.e("STORE_JOB", "storeJob: ", e);
            }
        }

        if (query != null) {
            JobQueryRef jobQueryRef = new JobQueryRef(query, job);
            CacheDbHelper.storeJobQueryRef(getDbHelper(), jobQueryRef);
        }

        // Runs after all rows are written, so the returned job reflects the stored state.
        refresh(job);
        return job;
    }
}
