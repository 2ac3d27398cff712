package cache;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.cymelia.mobileprint.models.jobs.PrintedJob;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * A callable that loads a list of printed Jobs from the database
 */
public class LoadPrintedJobsCallable implements Callable<ArrayList<PrintedJob>> {

	private static final String TAG = LoadPrintedJobsCallable.class.getSimpleName();
	private CacheDbHelper dbHelper;
	private PrintedJob.StatusFilter jobStatus;
	/**
	 * Arguments are swapped (rhs before lhs), giving newest submission first. Every job needs a
	 * non-null submission date.
	 */
	private Comparator<PrintedJob> mJobSubmitonComparator = new Comparator<PrintedJob>(){
		@Override
		public int compare(PrintedJob lhs, PrintedJob rhs) {
			return rhs.getSubmissionDate().compareTo(lhs.getSubmissionDate());
		}
	};

	public LoadPrintedJobsCallable(CacheDbHelper dbHelper, PrintedJob.StatusFilter status) {
		this.dbHelper = dbHelper;
		this.jobStatus = status;
	}

	/**
	 * A task that loads the printed jobs 
	 * 
	 * @return the printed jobs from the cache database: for NotCompleted only the
	 *         jobs whose status is not 1111, otherwise all jobs, newest first
	 */
	private ArrayList<PrintedJob> loadPrintedJobsFromCache() {
		ArrayList<PrintedJob> jobs = new ArrayList<PrintedJob>();
		try {
				Dao<PrintedJob, Integer> jobDao = dbHelper.getPrintedJobDao();
				List<PrintedJob> resultJobs = null;
				if(jobStatus == PrintedJob.StatusFilter.NotCompleted){
		        	QueryBuilder<PrintedJob, Integer> qBuilder = jobDao.queryBuilder();
		            // The status column is compared to the text "1111", not a number. Rows with
		            // that exact text are excluded.
		            qBuilder.where().ne("status", String.valueOf(1111));
		            PreparedQuery<PrintedJob> jobsInProgressQuery = qBuilder.prepare();
					// This branch returns rows in database order and does not sort.
					resultJobs = jobDao.query(jobsInProgressQuery);
		        }else{
					// All printed jobs, sorted below by submission date.
					resultJobs = jobDao.queryForAll();
					Collections.sort(resultJobs, this.mJobSubmitonComparator);
				}
				
				jobs.addAll(resultJobs);
				
		} catch (SQLException e) {
			Log.e(TAG, "Exception - ", e);
		}
		// Empty when the table is empty or on SQL error.
		return jobs;
	}

	@Override
	public ArrayList<PrintedJob> call() throws Exception {
		return loadPrintedJobsFromCache();
	}
}
