package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import com.cymelia.mobileprint.models.jobs.Job;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import cache.CacheDbHelper;

/**
 * Removes a job that was handed to a printer from the cached document list, by its job id.
 */
public class JobRemover {
    private static final String TAG = "JobRemover";
    private final Context context;

    public JobRemover(Context context) {
        this.context = context;
    }

    /**
     * A job id that no cached job has removes nothing; a database failure is only logged.
     */
    public void removeJob(String jobId) {
        CacheDbHelper helper = OpenHelperManager.getHelper(context, CacheDbHelper.class);
        try {
            Dao<Job, Integer> jobDao = helper.getJobDao();
            DeleteBuilder<Job, Integer> deleteBuilder = jobDao.deleteBuilder();
            deleteBuilder.where().eq(Job.JOB_ID, jobId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "removeJob: ", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
