/*
 * Shows a list of printed jobs. The private list is fetched through JobManager, and the local list
 * is read from PrintedJobStore and then walked one job at a time to settle each status. loadJobs
 * copies the stored jobs into jobs and classifies the head. A job that is converting or already
 * holds a known code is written back at once by updateJobStatus, which calls processNextJob to
 * drop the head and classify the next job. Any other job is sent to the PrintingManager, whose
 * reply arrives on callbackHandler, which stores the status and resumes the same walk until jobs
 * is empty.
 */
package com.cymelia.mobileprint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.XrxSecurity.AuthSettings;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.mobileprint.models.jobs.PrintedJob;
import com.cymelia.printingmanager.PrintMonitor;
import com.cymelia.printingmanager.PrintingManager;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

import java.util.Iterator;
import java.util.List;

public class JobHistoryFragment2 extends BaseSwipeRefreshFragment<PrintedJob> implements Stoppable, PrintedJobAdapter.JobItemListener, AdapterView.OnItemClickListener, PrintMonitor.PrintJobMonitorListener {

    private RecyclerView recyclerView;
    private View emptyView;
    private boolean privateList;
    private PrintedJobAdapter adapter;
    /**
     * Set by getPrintingManager, which registers callbackHandler at the same time; onStop
     * unregisters the handler and clears this field, so the next use registers it again.
     */
    private PrintingManager printingManager;
    /**
     * Queue of local jobs whose status is still to be settled; its head is the job being handled,
     * and it is null until loadJobs runs.
     */
    private List jobs;

    /**
     * Asks JobManager for the job history and passes this fragment as the listener.
     */
    private void loadPrivateJobs() {
        new JobManager(AppUtils.getApplication(getActivity()).getRestService(), null).getJobHistory(this);
    }

    /**
     * Posts the list to the UI thread through getActivity, so the fragment must be attached to an
     * activity when this is called.
     */
    private void showJobs(List list) {
        getActivity().runOnUiThread(new ListLoadRunnable(list, emptyView, recyclerView));
    }

    /**
     * Drops the job just handled and classifies the new head, in the same order as loadJobs. For
     * example, with jobs [A, B] after A is written, pollFirstJob removes A and returns B; if B's
     * status reads 1112, B is written back as 1112 and the walk goes on. A null head with an empty
     * queue ends the walk and hides the progress.
     */
    private void processNextJob() {
        PrintedJob firstJob = pollFirstJob();
        if (firstJob == null && this.jobs.isEmpty()) {
            hideProgress();
        } else if (!isConverting(firstJob)) {
            if (isStatus1114(firstJob)) {
                updateJobStatus(firstJob, String.valueOf(1114));
                return;
            }
            if (isStatus1108(firstJob)) {
                updateJobStatus(firstJob, String.valueOf(1108));
                return;
            }
            if (isStatus1112(firstJob)) {
                updateJobStatus(firstJob, String.valueOf(1112));
            } else if (isStatus1111(firstJob)) {
                updateJobStatus(firstJob, String.valueOf(1111));
            } else {
                // Only this branch waits for a reply; the walk resumes from callbackHandler.
                queueStatusUpdate(firstJob);
            }
        } else {
            updateJobStatus(firstJob, String.valueOf(1115));
        }
    }

    /**
     * Stores the code under the job id, updates the matching adapter row and refreshes the list,
     * then always continues the walk, even when the job or the code is null. Because
     * processNextJob can call back into this method, a run of jobs with known codes is handled by
     * nested calls, one level per job.
     */
    private void updateJobStatus(PrintedJob printedJob, String str) {
        if (printedJob != null && str != null) {
            PrintedJobStore.updateStatus(getSafeContext(), printedJob.getJobId(), str);
            findJobById(printedJob.getJobId()).setStatus(str);
            getPresenter().notifyDataChanged();
        }
        processNextJob();
    }

    /**
     * Handles replies from the PrintingManager. Unlike updateJobStatus, it tolerates a job id that
     * is no longer in the adapter, and it does not advance the walk itself.
     */
    private void updateJobStatusFromInfo(XeroxPrintJobInfo xeroxPrintJobInfo, String str) {
        if (xeroxPrintJobInfo != null && str != null) {
            PrintedJobStore.updateStatus(getSafeContext(), xeroxPrintJobInfo.JobId, str);
            PrintedJob printedJob = findJobById(xeroxPrintJobInfo.JobId);
            if (printedJob != null) {
                printedJob.setStatus(str);
            }
            getPresenter().notifyDataChanged();
        }
    }

    /**
     * Builds a job-info record from the stored job and asks the PrintingManager for a fresh
     * status, passing the SSL-only setting. With a null job or no manager, nothing is sent and
     * processNextJob is not called. An IllegalStateException from the request is logged rather
     * than thrown.
     */
    private void queueStatusUpdate(PrintedJob printedJob) {
        if (printedJob != null && getPrintingManager() != null) {
            XeroxPrintJobInfo xeroxPrintJobInfo = new XeroxPrintJobInfo(printedJob.getJobId(), printedJob.getName(), printedJob.getDeviceName(), printedJob.getDeviceId(), printedJob.getDeviceJobId(), printedJob.getPrinterUri());
            try {
                getPrintingManager().InitiateJobInfoUpdate(xeroxPrintJobInfo, new AuthSettings(requireActivity()).isSslOnly(), this);
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Searches the adapter's items in order for the job id and returns null when no row matches.
     */
    private PrintedJob findJobById(String str) {
        Iterator iterator = getPresenter().getItems().iterator();
        while (iterator.hasNext()) {
            PrintedJob printedJob = (PrintedJob) iterator.next();
            if (printedJob.getJobId().equals(str)) {
                return printedJob;
            }
        }
        return null;
    }

    private PrintingManager getPrintingManager() {
        if (this.printingManager == null) {
            PrintingManager activePrintingManager = AppUtils.getApplication(getActivity()).getPrintingManager();
            this.printingManager = activePrintingManager;
            if (activePrintingManager != null) {
                activePrintingManager.AddCallbackHandler(this.callbackHandler);
            }
        }
        return this.printingManager;
    }

    private View setupEmptyView(View view) {
        View emptyList = view.findViewById(R.id.empty_list);
        ((TextView) emptyList.findViewById(R.id.empty_text_view)).setText(R.string.SDE_CURRENTLY_NO_STATUSES);
        return emptyList;
    }

    /**
     * Returns false while the fragment is detached, so getString runs only while it is attached.
     * Otherwise it compares the status text, ignoring case, to the localized converting label.
     */
    private boolean isConverting(PrintedJob printedJob) {
        return (isDetached() || printedJob == null || !printedJob.getStatus().equalsIgnoreCase(getString(R.string.SDE_CONVERTING))) ? false : true;
    }

    /**
     * A null job matches. The numeric status is checked first, then the status text as a regex,
     * and a plain digit pattern matches only that exact text.
     */
    private boolean isStatus1112(PrintedJob printedJob) {
        if (printedJob == null) {
            return true;
        }
        if (printedJob.getStatusInt() == 1112) {
            return true;
        }
        return printedJob.getStatus().matches(String.valueOf(1112));
    }

    /**
     * Same test as isStatus1112, for code 1111.
     */
    private boolean isStatus1111(PrintedJob printedJob) {
        if (printedJob == null) {
            return true;
        }
        if (printedJob.getStatusInt() == 1111) {
            return true;
        }
        return printedJob.getStatus().matches(String.valueOf(1111));
    }

    /**
     * Same test as isStatus1112, for code 1108. In loadJobs this is the first check that accepts a
     * null head.
     */
    private boolean isStatus1108(PrintedJob printedJob) {
        if (printedJob == null) {
            return true;
        }
        if (printedJob.getStatusInt() == 1108) {
            return true;
        }
        return printedJob.getStatus().matches(String.valueOf(1108));
    }

    /**
     * Unlike the other code checks, a null job does not match here, and only the status text is
     * compared, ignoring case.
     */
    private boolean isStatus1114(PrintedJob printedJob) {
        return printedJob != null && printedJob.getStatus().equalsIgnoreCase(String.valueOf(1114));
    }

    /**
     * Shows the stored jobs at once, then starts the status walk on the head. With an empty store
     * the head is null: isConverting and isStatus1114 are false and isStatus1108 is true.
     * updateJobStatus(null, "1108") therefore writes nothing, and processNextJob finds the queue
     * empty and hides the progress.
     */
    private void loadJobs() {
        showProgress();
        PrintedJobStore printedJobStore = new PrintedJobStore(getSafeContext());
        printedJobStore.load();
        showJobs(printedJobStore.getJobs());
        // The jobs still to be asked about: a copy, as pollFirstJob takes them off one by one while
        // the list shows them all.
        this.jobs = new java.util.ArrayList(printedJobStore.getJobs());
        PrintedJob firstJob = peekFirstJob();
        if (isConverting(firstJob)) {
            updateJobStatus(firstJob, String.valueOf(1115));
        } else if (isStatus1114(firstJob)) {
            updateJobStatus(firstJob, String.valueOf(1114));
        } else if (isStatus1108(firstJob)) {
            updateJobStatus(firstJob, String.valueOf(1108));
        } else if (isStatus1112(firstJob)) {
            updateJobStatus(firstJob, String.valueOf(1112));
        } else if (isStatus1111(firstJob)) {
            updateJobStatus(firstJob, String.valueOf(1111));
        } else {
            queueStatusUpdate(firstJob);
        }
        // Clears the refreshing state as soon as the walk starts, before any PrintingManager reply
        // arrives.
        setRefreshing(false);
    }

    @Override
    protected PrintedJobAdapter getPresenter() {
        if (this.adapter == null) {
            PrintedJobAdapter jobHistoryAdapter = new PrintedJobAdapter(getActivity(), this);
            this.adapter = jobHistoryAdapter;
            if (!this.privateList) {
                jobHistoryAdapter.setJobFilter(AppUtils.JobFilter.LOCAL);
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        return this.adapter;
    }

    @Override
    protected void loadData() {
        if (this.privateList) {
            loadPrivateJobs();
        } else {
            loadJobs();
        }
    }

    @Override
    public void getPrintJobStatus(String str, String str2, IPPGetJobInfoSettings iPPGetJobInfoSettings, boolean z, boolean z2) {
        new IppDeviceManager().requestJobStatus(str, str2, iPPGetJobInfoSettings, z, z2);
    }

    public PrintedJob peekFirstJob() {
        List list = this.jobs;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return (PrintedJob) this.jobs.get(0);
    }

    /**
     * Removes the head, which is the job already handled, and returns the new head rather than the
     * removed job. For example, [A, B, C] becomes [B, C] and returns B, while [A] becomes empty
     * and returns null.
     */
    public PrintedJob pollFirstJob() {
        List list = this.jobs;
        if (list == null || list.isEmpty()) {
            return null;
        }
        this.jobs.remove(0);
        if (this.jobs.isEmpty()) {
            return null;
        }
        return (PrintedJob) this.jobs.get(0);
    }

    @Override
    public void onCallFailed(CallError callError) {
        if (getActivity() != null) {
            onTaskFinish();
            ErrorDialogHelper.showError(getActivity(), callError);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.job_history_list, viewGroup, false);
        initSwipeRefresh(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.history_list);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.emptyView = setupEmptyView(view);
        // Without arguments, privateList stays false and the local list is shown; the flag must be
        // set before loadData below.
        if (getArguments() != null) {
            this.privateList = getArguments().getSerializable("list_filter") == AppUtils.JobFilter.PRIVATE;
        }
        loadData();
        return view;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        PrintedJob job = this.adapter.getJob(i);
        if (this.privateList) {
            Intent intent = new Intent(getActivity(), PrintedJobDetailsActivity.class);
            intent.putExtra("printed_job", job);
            intent.putExtra("job_type", AppUtils.JobFilter.PRIVATE);
            startActivityForResult(intent, 142);
            return;
        }
        Intent intent2 = new Intent(getActivity(), LocalPrintJobDetailsActivity.class);
        intent2.putExtra("printed_job", job);
        startActivityForResult(intent2, 142);
    }

    @Override
    public void onStop() {
        super.onStop();
        PrintingManager printingManager = this.printingManager;
        if (printingManager != null) {
            printingManager.RemoveCallbackHandler(this.callbackHandler);
            this.printingManager = null;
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
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AppContainer.getInstance().getAnalytics().logScreenView("screen_workplace_printer", getActivity().getLocalClassName());
    }

    @Override
    public void openJobDetails(PrintedJob printedJob) {
        Intent intent = new Intent(getActivity(), this.privateList ? PrintedJobDetailsActivity.class : LocalPrintJobDetailsActivity.class);
        intent.putExtra("printed_job", printedJob);
        startActivityForResult(intent, 142);
    }

    @Override
    public void onCallback(List list) {
        if (getActivity() != null) {
            showJobs(list);
        }
    }

    public void onListChanged(List list) {
    }

    /**
     * Receives PrintingManager replies. The job info is read from the message data under the key
     * XPSCallbackHandler, and message.what becomes the status code, so a what of 1112 stores
     * "1112". The handler then resumes the walk and hides the progress, which processNextJob may
     * already have done.
     */
    private final Handler callbackHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            JobHistoryFragment2.this.updateJobStatusFromInfo((XeroxPrintJobInfo) message.getData().getParcelable("XPSCallbackHandler"), String.valueOf(message.what));
            JobHistoryFragment2.this.processNextJob();
            JobHistoryFragment2.this.hideProgress();
        }
    };
}
