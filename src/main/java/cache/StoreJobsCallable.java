/*
 * Stores a list of jobs under one query, storing the query first and then each job through
 * storeJob. Unlike the device and site list stores, it returns an empty list for empty input and
 * rethrows any failure after logging it.
 */
package cache;

import android.util.Log;

import com.cymelia.mobileprint.Job2;
import com.cymelia.mobileprint.models.jobs.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StoreJobsCallable extends StoreJob implements Callable<List<Job>> {

    private final static String TAG = StoreJobsCallable.class.getSimpleName();
    private List<Job2> xprjobs;
    private Query query;

    public StoreJobsCallable(CacheDbHelper dbHelper, List<Job2> jobs, Query query) {
        this.xprjobs = jobs;
        this.query = query;
    }


    @Override
    public List<Job> call() throws Exception {

        List<Job> jobs = null;
        try {
            this.storeQuery(query);

            jobs = new ArrayList<Job>();
            // storeJob returns null for a null job, so null entries stay in the result at the same
            // positions. A null list throws here.
            for (Job2 xprjob : xprjobs) {
                Job job = storeJob(xprjob, query);
                jobs.add(job);
            }

        } catch (Throwable t) {
            Log.e(TAG, "call(): ", t);
            // Rethrowing lets the failure reach the caller; under StoreToCacheTask the transaction
            // then rolls back and the task yields null.
            throw t;
        }
        return jobs;
    }
}
