/*
 * Lists print jobs and keeps each row's upload and status progress current. Job history is
 * requested from PrintJobManager when the view is created and on each swipe refresh. Once loaded,
 * the history is shown, and each item below full progress that has a URI gets its upload
 * rescheduled. Upload, status, submit and details callbacks are each wrapped in a Runnable posted
 * to the UI thread, which finds the row by job id, updates it and refreshes the adapter. A status
 * below full progress schedules a delayed executor run until a per-job countdown runs out, while
 * full progress requests the job by id.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.mobileprint.AppUtils.UploadCallback;
import com.cymelia.mobileprint.models.jobs.Job;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most callbacks first check getActivity(), so results arriving after the fragment is detached are
 * dropped instead of touching views.
 */
public class JobHistoryFragment extends BaseSwipeRefreshFragment<PublicHistoryItem> implements JobsLoadedListener,
        TaskCallbacks2, SubmitJobListener, StatusCallback2, PublicJobDetailsListener, AdapterView.OnItemClickListener {
    private ListView listView = null;
    private JobHistoryAdapter adapter = null;
    private View emptyView = null;
    private TaskExecutor2 executor = null;
    /**
     * Raw map from job id to an Integer countdown, set to 6 whenever an upload task is created and
     * decremented by each status update below full progress.
     */
    private Map counts = null;

    /**
     * Copies fields of a PublicJobDetails onto the matching row, looked up first by job number and
     * then by the value of getStatus(); when neither matches, the details are dropped and nothing
     * is refreshed.
     */
    private class DetailsUpdate implements Runnable {
        private PublicJobDetails details;

        public DetailsUpdate(PublicJobDetails details) {
            this.details = details;
        }

        @Override
        public void run() {
            JobHistoryAdapter adapter = adapterOf(JobHistoryFragment.this);
            PublicHistoryItem item = lookupItem(adapter, details.getJobNumber(), details.getStatus());

            if (item != null) {
                item.setQueue(details.getJobName());
                item.setPrinter(details.getStatus());
                item.setName(details.getDocumentName());
                item.setUser(details.getDescription());
                item.setSubmitted(details.getSubmittedDate());
                item.setCompleted(details.getPrintedDate());
                item.setError(details.getConfirmationCode());
                adapter.refresh();
            }
        }
    }

    private class ProgressUpdate implements Runnable {
        private String jobId;
        private String siteId;
        private double progress;

        public ProgressUpdate(String jobId, String siteId, double progress) {
            this.jobId = jobId;
            this.siteId = siteId;
            this.progress = progress;
        }

        @Override
        public void run() {
            // getString needs an attached fragment, so the update is skipped once the activity is
            // gone.
            if (getActivity() != null) {
                // The label follows progress: 0.4 gives the uploading text, while 1.0 or more
                // switches to the processing text.
                String status = progress < 1.0 ? getString(R.string.SDE_UPLOADING) :
                        getString(R.string.SDE_PROCESSING1);
                adapterOf(JobHistoryFragment.this).updateJobProgress(jobId, siteId, progress, status);
                setLoadingState(false);
                adapterOf(JobHistoryFragment.this).refresh();
            }
        }
    }

    /**
     * Applies one StatusResult: updates or adds the row, posts a progress notification, then
     * either schedules another run or requests the finished job.
     */
    private class StatusUpdate implements Runnable {
        private StatusResult update;

        public StatusUpdate(StatusResult update) {
            this.update = update;
        }

        @Override
        public void run() {
            if (update != null) {
                JobHistoryAdapter adapter = adapterOf(JobHistoryFragment.this);
                // Matched by jobId first and by id second, so a row stored under either key is
                // found.
                PublicHistoryItem item = lookupItem(adapter, update.jobId, update.id);

                if (item != null) {
                    // Bitwise | rather than || makes all three setters run even when an earlier
                    // one returns true; the refresh below happens only if some setter, including
                    // setProgress, returned true.
                    boolean b = item.setJobId(update.jobId)
                            | item.setState(update.state)
                            | item.setSubmitted(update.submitted);

                    if (item.setProgress(update.progress) | b) {
                        adapter.refresh();
                    }
                }
                else {
                    // No row yet, so its name comes from the stored part file name for update.id,
                    // the row is added with the status values and the loading state is cleared.
                    String name = JobManager.getJobPartFileName(getDbHelper(), update.id);

                    adapter.addJob(name, update.jobId, update.id, update.progress, update.state);
                    setLoadingState(false);
                    adapter.refresh();
                }
                // Read after the possible add so that a new row also gets a notification under its
                // name.
                String jobName = adapterOf(JobHistoryFragment.this).getJobName(update.jobId);
                NotificationHelper notifications = NotificationHelper.getInstance(getContext());
                notifications.postProgress(jobName, update.id, update.progress, "", update.state);

                if (update.progress < 1.0) {
                    // Example: after createUploadTask stores 6, the first six updates below 1.0
                    // take the count from 5 down to 0 and each schedules a delayed run; the
                    // seventh reaches -1 and stops. A job with no stored count stops at once.
                    if (!isPendingDone(JobHistoryFragment.this, update.jobId)) {
                        executorOf(JobHistoryFragment.this).scheduleDelayed(update.jobId, 5);
                    }
                    adapter.refresh();
                }
                else {
                    // Progress of 1.0 or more stops the delayed runs and fetches the job by id
                    // with this fragment as listener.
                    completeJob(JobHistoryFragment.this, update.jobId);
                }
            }
        }
    }

    private class UploadSuccessUpdate implements Runnable {
        private Job job;
        private List jobs;

        public UploadSuccessUpdate(Job job, List jobs) {
            this.job = job;
            this.jobs = jobs;
        }

        public void run() {
            // An empty job list leaves the view untouched; otherwise the loading state is cleared
            // and the rows redrawn.
            if (jobs.size() > 0) {
                JobHistoryAdapter adapter = (JobHistoryAdapter) getPresenter();
                JobHistoryFragment.this.setLoadingState(false);
                adapter.refresh();
            }
        }
    }

    private static void completeJob(JobHistoryFragment f, String jobId) {
        f.subscribeToJob(jobId);
    }

    private static JobHistoryAdapter adapterOf(JobHistoryFragment f) {
        return f.getAdapter();
    }

    private static TaskExecutor2 executorOf(JobHistoryFragment f) {
        return f.getExecutor();
    }

    private static boolean isPendingDone(JobHistoryFragment f, String jobId) {
        return f.decrementCount(jobId);
    }

    private void setCount(String jobId, int count) {
        getCounts().put(jobId, count);
    }

    // Returns true when the job has no retries left.
    private boolean decrementCount(String jobId) {
        Integer val = (Integer) getCounts().get(jobId);
        // A job with no stored count counts as exhausted, so no further run is scheduled for it;
        // otherwise the decremented value is written back.
        boolean b = true;

        if (val != null) {
            val = Integer.valueOf(val.intValue() - 1);
            b = val.intValue() < 0;
            getCounts().put(jobId, val);
        }
        return b;
    }

    private void resumeUploads(List list) {
        if (list != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                PublicHistoryItem h = (PublicHistoryItem) iterator.next();

                // Only unfinished items that still have a source URI are re-uploaded, and each
                // one's countdown is reset to 6.
                if (h.getProgress() < 1.0 && h.getUri() != null) {
                    scheduleUpload(h.getId(), h.getUri());
                }
            }

            // Each list.iterator() call starts over, so every check here reads the first item; it
            // is subscribed only when that item is at exactly 1.0 progress and not expired.
            if ((list.iterator().hasNext() &&
                    ((PublicHistoryItem) list.iterator().next()).getProgress() == 1.0f) &&
                    !((PublicHistoryItem) list.iterator().next()).isExpired()) {
                subscribeToJob(((PublicHistoryItem) list.iterator().next()).getId());
            }
        }
    }

    private void scheduleUpload(String jobId, URI uri) {
        // Creating the task also resets the job's countdown, so a resubmitted job gets a fresh set
        // of delayed runs.
        FetchTask task = createUploadTask(jobId, uri);

        getExecutor().execute(task, jobId, 5);
    }


    /**
     * Falls back to the second key when no row has jobId, and returns null when neither matches.
     */
    private static PublicHistoryItem lookupItem(JobHistoryAdapter adapter, String jobId, String id) {
        PublicHistoryItem item = adapter.getJobById(jobId);

        if (item == null) {
            item = adapter.getJobById(id);
        }
        return item;
    }

    private FetchTask createUploadTask(String jobId, URI uri) {
        setCount(jobId, 6);
        return new FetchTask(getApp(), jobId, uri, this);
    }

    private TaskExecutor2 getExecutor() {
        // Created on first use; onDestroy shuts it down only if it exists.
        if (executor == null) {
            executor = new TaskExecutor2(5);
        }
        return executor;
    }

    private JobHistoryAdapter getAdapter() {
        // getPresenter creates a JobHistoryAdapter, which this casts back.
        return (JobHistoryAdapter) getPresenter();
    }

    private Map getCounts() {
        if (counts == null) {
            counts = new HashMap();
        }
        return counts;
    }

    private View setupEmptyView(View root) {
        // The empty-list view is found in the inflated root and given the no-statuses message.
        View v = root.findViewById(R.id.empty_list);
        TextView textView = (TextView) v.findViewById(R.id.empty_text_view);

        textView.setText(R.string.SDE_CURRENTLY_NO_STATUSES);
        return v;
    }

    private void subscribeToJob(String jobId) {
        PrintJobManager.create(getApp()).getJobById(jobId, this);
    }

    private void subscribeToUpdates() {
        // Called on view creation and again by loadData on each refresh.
        PrintJobManager.create(getApp()).getJobHistory(this);
    }

    @Override
    public void onJobsLoaded(List list) {
        if (getActivity() != null) {
            showItems(list);
            // Stops the refresh indicator after the list has been handed over.
            setRefreshing(false);
        }
    }

    @Override
    public void onPublicJobDetailsRetrieved(PublicJobDetails details) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new DetailsUpdate(details));
        }
    }

    @Override
    public void onStatusChanged(StatusResult result) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new StatusUpdate(result));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.public_job_history_list, container, false);

        // listView must be assigned before any getPresenter call, which binds the adapter to it;
        // the app listeners are registered before the first history request.
        this.listView = (ListView) v.findViewById(R.id.public_activity_list);
        this.listView.setClickable(true);
        this.listView.setOnItemClickListener(this);
        getApp().retryPublicUpload(this);
        getApp().addSubmitJobListener(this);
        emptyView = setupEmptyView(v);
        subscribeToUpdates();
        initSwipeRefresh(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (executor != null) {
            executor.shutdownNow();
        }
        // Unregisters the upload, status and submit listeners added in onCreateView.
        getApp().removePublicJobProgressListener(this);
        getApp().removeSubmitJobListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        PublicHistoryItem item = getAdapter().getItem(i);

        // Rows still uploading or without a URI have no details to open, so a short snackbar is
        // shown; requireActivity throws IllegalStateException when detached, and that is logged.
        if (item.getUri() == null || item.getProgress() < 1.0) {
            try {
                SnackbarHelper.showShortResourceSnackbar(requireActivity(), R.string.SDE_STATUS_UNAVAILABLE);
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        else {
            Intent intent2 = new Intent(getActivity(), PublicJobDetailsActivity.class);
            // The details screen gets the row id and the row's queue value as the site id.
            intent2.putExtra("public_details_id", item.getId());
            intent2.putExtra("public_site_id", item.getQueue());
            startActivityForResult(intent2, 134);
        }
    }

    @Override
    public void onSubmitJob(String jobId, String status, String siteId, String id) {
        if (getActivity() != null) {
            // Posting a 0.0 progress status first makes the row appear or reset before the upload
            // is scheduled; the status argument is parsed as the upload URI, and a malformed one
            // is only logged.
            getActivity().runOnUiThread(new StatusUpdate(new StatusResult(jobId, siteId, 0.0,
                    getString(R.string.SDE_PROCESSING1), null)));

            try {
                scheduleUpload(jobId, new URI(status));
            }
            catch (URISyntaxException e) {
                Log.e(TAG, "onSubmitJob", e);
            }
        }
    }

    @Override
    public void onTaskFinish() {
        setRefreshing(false);
    }

    @Override
    public void onTaskStart() {
        setRefreshing(true);
    }

    @Override
    public void onUploadFailed(String jobId, String siteId, Date id, UploadCallback callback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new PresenterCallRunnable(jobId, siteId));
        }
    }

    @Override
    public void onUploadProgress(String jobId, String siteId, Date id, double progress, UploadCallback callback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ProgressUpdate(jobId, siteId, progress));
        }
    }

    @Override
    public void onUploadSuccessful(Job job, List list, UploadCallback callback) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new UploadSuccessUpdate(job, list));
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        AppContainer.getInstance().getAnalytics().logScreen("screen_public_printers", getActivity()
                .getLocalClassName());
    }

    @Override
    protected void loadData() {
        subscribeToUpdates();
    }

    @Override
    public void onCallFailed(CallError error) {
        if (getActivity() != null) {
            // Clears the refresh indicator before showing the error dialog.
            onTaskFinish();
            ErrorDialogHelper.showError(getActivity(), error);
        }
    }

    public void setLoadingState(boolean loading) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ToggleViewsRunnable(loading, this.emptyView, this.listView));
        }
    }

    @Override
    protected ItemAdapter getPresenter() {
        // Lazily creates the adapter and binds it to listView, so this must not run before
        // onCreateView sets listView; getActivity() supplies its context.
        if (adapter == null) {
            adapter = new JobHistoryAdapter(getActivity());
            listView.setAdapter(adapter);
        }
        return (ItemAdapter) adapter;
    }

    /**
     * Synchronized; the list display is posted to the UI thread, while resumeUploads runs right
     * away on the calling thread.
     */
    private synchronized void showItems(List list) {
        getActivity().runOnUiThread(new ListLoadRunnable(list, this.emptyView, this.listView));
        resumeUploads(list);
    }
}
