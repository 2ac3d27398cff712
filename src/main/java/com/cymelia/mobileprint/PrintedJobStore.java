/*
 * Reads and writes print jobs in the local cache database through ORMLite. An instance keeps the
 * list that load fetches, with jobs of every status included, and getJobs returns that list, which
 * is empty until a load succeeds. The static add and updateStatus methods write single jobs. All
 * three methods log and swallow any exception, so callers see no error.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import com.cymelia.mobileprint.models.jobs.PrintedJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.List;

import cache.CacheDbHelper;
import cache.LoadPrintedJobsCallable;
import cache.StorePrintedJobCallable;

/**
 * The local print jobs kept in the offline cache (table printed_jobs), newest first.
 */
public class PrintedJobStore {
    private static final String TAG = "PrintedJobStore";

    private final Context context;
    private List jobs = new ArrayList();

    public PrintedJobStore(Context context) {
        this.context = context;
    }

    public void load() {
        try {
            // On failure, jobs keeps its previous value rather than being cleared.
            jobs = new LoadPrintedJobsCallable(helper(context), PrintedJob.StatusFilter.Any).call();
        } catch (Exception e) {
            Log.e(TAG, "load: ", e);
        }
    }

    public List getJobs() {
        return jobs;
    }

    /** Adds a job handed to a local printer, with its status code. */
    public static void add(XeroxPrintJobInfo jobInfo, String deviceName, int status) {
        try {
            // The status code is stored as its decimal string, e.g. 3 becomes "3", which
            // PrintedJobAdapter shows as a status word.
            new StorePrintedJobCallable(jobInfo, deviceName, String.valueOf(status)).call();
        } catch (Exception e) {
            Log.e(TAG, "add: ", e);
        }
    }

    /** Stores a job's new status text (a status code such as "1111", or a label). */
    public static void updateStatus(Context context, String jobId, String status) {
        try {
            Dao<PrintedJob, Integer> dao = helper(context).getPrintedJobDao();
            UpdateBuilder<PrintedJob, Integer> update = dao.updateBuilder();
            // Sets the status column on each row whose job id matches; when nothing matches,
            // nothing is updated.
            update.updateColumnValue(PrintedJob.STATUS, status).where().eq(PrintedJob.JOB_ID, jobId);
            update.update();
        } catch (Exception e) {
            Log.e(TAG, "updateStatus: ", e);
        } finally {
            // Runs whether the update worked or threw, balancing the getHelper call made through
            // helper().
            OpenHelperManager.releaseHelper();
        }
    }

    private static CacheDbHelper helper(Context context) {
        // Returns ORMLite's shared, use-counted helper for the cache database.
        return OpenHelperManager.getHelper(context, CacheDbHelper.class);
    }
}
