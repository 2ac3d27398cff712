/*
 * Stores one job and its parts, storing its query first. storeJob links the job to that query or,
 * when it is null, to the latest GET_ALL_JOBS query.
 */
package cache;

import com.cymelia.mobileprint.Job2;
import com.cymelia.mobileprint.models.jobs.Job;

import java.util.concurrent.Callable;

public class StoreJobCallable extends StoreJob implements Callable<Job> {

    private Job2 xprjob;
    private Query query;

    public StoreJobCallable(Job2 job, Query query) {
        this.xprjob = job;
        this.query = query;
    }

    @Override
    public Job call() throws Exception {
        storeQuery(query);
        return storeJob(xprjob, query);
    }
}
