/*
 * Loads the cached jobs linked to the latest query for a key, newest submission first. It uses the
 * same sub-query pattern as the site loader: job_id values come from the link table for that
 * query, the job table is filtered with IN, and the result is sorted in memory. Unlike the site
 * loader, SQL errors propagate out of call.
 */
package cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.cymelia.mobileprint.models.jobs.Job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class ReadJobsCallable implements Callable<ArrayList<Job>> {

    private final CacheDbHelper dbHelper;
    private final String key;
    /**
     * Orders by submission date in descending order: multiplying by -1 reverses the natural order,
     * so of two jobs the later one sorts first. A null submission date throws a
     * NullPointerException while sorting.
     */
    private static final Comparator<Job> jobNameComparator = new Comparator<Job>() {
        public int compareBySubmissionDate(Job o1, Job o2) {
            return o1.getSubmissionDate().compareTo(o2.getSubmissionDate()) * -1;
        }

        @Override
        public int compare(Job o1, Job o2) {
            return compareBySubmissionDate(o1, o2);
        }
    };

    public ReadJobsCallable(CacheDbHelper dbHelper, String key) {
        this.dbHelper = dbHelper;
        this.key = key;
    }

    @Override
    public ArrayList<Job> call() throws Exception {

        final ArrayList<Job> jobs = new ArrayList<>();

        // Without a stored query for the key, the empty list is returned.
        Query query = CacheDbHelper.getLastestQuery(dbHelper, key);

        if (query != null) {
            QueryBuilder<JobQueryRef, Integer> qbJobQueryRef =
                    dbHelper.getJobQueryDao().queryBuilder();
            qbJobQueryRef.selectColumns("job_id");

            SelectArg queryIdSelectArg = new SelectArg();
            qbJobQueryRef.where().eq("query_id", queryIdSelectArg);

            Dao<Job, Integer> jobDao = dbHelper.getJobDao();
            QueryBuilder<Job, Integer> q2Jobs = jobDao.queryBuilder();
            q2Jobs.where().in("id", qbJobQueryRef);

            PreparedQuery<Job> preparedQ2Jobs = q2Jobs.prepare();
            queryIdSelectArg.setValue(query);
            List<Job> rl = (List<Job>) jobDao.query(preparedQ2Jobs);
            // Sorts the DAO's list in place before copying it, so the returned list keeps the
            // descending submission order.
            Collections.sort(rl,jobNameComparator);
            jobs.addAll(rl);
        }

        return jobs;
    }
}
