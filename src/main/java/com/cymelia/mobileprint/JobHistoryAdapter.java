/*
 * Backs a list of print jobs with one static list that every adapter instance shares, newest job
 * first. Reads go through getJobsSnapshot, which copies the list into an array under the list's
 * monitor, so each of getCount, getItem and getView works on its own copy. addJob and
 * updateJobProgress insert or change items and then call refresh to notify the view. getView maps
 * each item's progress fraction and completion date onto a JobCell and falls back to an untitled
 * placeholder if filling the cell throws.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import controls.JobCell;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class JobHistoryAdapter extends BaseAdapter implements ItemAdapter {
    private static final String TAG = "i62";
    /**
     * DateFormat style 1 is LONG and is used for times; style 3 below is SHORT and is used for
     * dates.
     */
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(1);
    private static final DateFormat dateFormat = DateFormat.getDateInstance(3);
    /**
     * Because this field is static, every adapter shares one list. getJobList creates it lazily
     * and setItems can replace it.
     */
    private static List jobs = null;
    private Context context = null;

    public JobHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copying under the list's own monitor excludes addJob's insert during the copy, and callers
     * can then iterate the array without holding any lock.
     */
    private PublicHistoryItem[] getJobsSnapshot() {
        PublicHistoryItem[] copy;
        synchronized (getJobList()) {
            copy = (PublicHistoryItem[]) getJobList().toArray(new PublicHistoryItem[getJobList().size()]);
        }
        return copy;
    }

    /**
     * Synchronizing on the adapter prevents two threads using the same instance from both creating
     * the list.
     */
    public synchronized List getJobList() {
        if (jobs == null) {
            jobs = new ArrayList();
        }
        return jobs;
    }

    /**
     * The comparison starts from jobId, so a null jobId matches nothing and items with a null id
     * do not throw.
     */
    private PublicHistoryItem findJob(String jobId) {
        for (PublicHistoryItem phi : getJobsSnapshot()) {
            if (jobId != null && jobId.equals(phi.getId())) {
                return phi;
            }
        }
        return null;
    }

    /**
     * Inserting at index 0 keeps the newest job first. A null jobId skips setJobId.
     */
    public void addJob(String printerId, String jobId, String jobName, double progress, String stateMessage) {
        PublicHistoryItem phi = new PublicHistoryItem(printerId, jobName);
        phi.setProgress(progress);
        phi.setState(stateMessage);
        if (jobId != null) {
            phi.setJobId(jobId);
        }
        synchronized (getJobList()) {
            getJobList().add(0, phi);
        }
        refresh();
    }

    @Override
    public PublicHistoryItem getItem(int i) {
        PublicHistoryItem job = null;
        // An index at or past the count returns null instead of throwing.
        if (i < getCount()) {
            job = getJobsSnapshot()[i];
        }
        return job;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public PublicHistoryItem getJobById(String jobId) {
        // Calls equals on each item's id, so every item must have a non-null id. Returns the first
        // match in the snapshot.
        for (PublicHistoryItem job : getJobsSnapshot()) {
            if (job.getId().equals(jobId)) {
                return job;
            }
        }
        return null;
    }

    @Override
    public void setItems(List newJobs) {
        // A null list is ignored. Otherwise the given list becomes the shared list and the lock
        // object for all adapters, and no refresh is triggered.
        if (newJobs != null) {
            jobs = newJobs;
        }
    }

    public String getJobName(String jobId) {
        for (PublicHistoryItem job : getJobsSnapshot()) {
            if (job.getId().equals(jobId)) {
                return job.getName();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return getJobsSnapshot().length;
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {
        JobCell job;
        if (convertView == null) {
            job = new JobCell(context, null);
        } else {
            // A recycled view is assumed to be a JobCell.
            job = (JobCell) convertView;
        }
        // Any exception while filling the cell, including an out-of-range position, is logged, and
        // the cell then shows an untitled name and a generic file icon.
        try {
            PublicHistoryItem item = getJobsSnapshot()[position];
            job.setName(item.getName());
            job.setIcon(AppUtils.getFileIcon(item.getName()));
            // Only completed items get dates. The expire field shows the short date and long time
            // separated by a space, and the submission field receives the user.
            if (item.getCompleted() != null) {
                String dateStr = dateFormat.format(item.getCompleted());
                job.setSubmissionDate(item.getUser());
                job.setExpireDate(String.format("%s %s", new Object[]{dateStr, timeFormat.format(item.getCompleted())}));
            }
            // Progress is a fraction. A negative value, as set by markJobFailed, resets the bar.
            // Below 1.0, for example 0.37, it becomes 37 of 100 with the state shown as the active
            // status. At 1.0 or more, the state moves to the status string.
            if (item.getProgress() < 0.0d) {
                job.resetProgress();
            } else if (item.getProgress() < 1.0d) {
                job.updateProgress((int) (item.getProgress() * 100.0d), 100);
                job.setActiveProgressStatus(item.getState());
                job.setStatusString((String) null);
            } else {
                job.setActiveProgressStatus((String) null);
                job.setStatusString(item.getState());
            }
            // Non-hidden items clear the confirmation code, because a recycled cell may still hold
            // an earlier item's value.
            if (item.isHidden()) {
                job.setConfirmationCode(item.getError());
            } else {
                job.setConfirmationCode(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse PUBLIC History: " + e.getMessage());
            job.setName(context.getResources().getString(R.string.SDE_UNTITLED2));
            job.setSubmissionDate("");
            job.setExpireDate("");
            job.setIcon(R.drawable.xglyph_file_48);
        }
        return job;
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void markJobFailed(String printerId, String jobId) {
        // printerId plays no part in the lookup, and an unknown jobId leaves everything unchanged.
        PublicHistoryItem job = findJob(jobId);
        if (job != null) {
            job.setProgress(-1.0d);
            refresh();
        }
    }

    public List getJobs() {
        return getJobList();
    }

    public void updateJobProgress(String printerId, String jobId, double progress, String stateMessage) {
        // An unknown id adds a new job that uses the id as its name. A known job refreshes only
        // when setProgress returns true.
        PublicHistoryItem job = findJob(jobId);
        if (job == null) {
            addJob(printerId, jobId, jobId, progress, stateMessage);
        } else if (job.setProgress(progress)) {
            refresh();
        }
    }
}
