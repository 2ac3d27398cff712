/*
 * Keeps the app's recent print-job list, saves it as a serialized file, and updates it from
 * printing-service messages and from three background pollers. Local-printer jobs are polled every
 * 8 seconds through the printing manager, and their results come back as Messages handled here.
 * Workplace job history is fetched every 20 seconds while a device job is in progress. Each
 * public-site job's status URL is fetched every 20 seconds on its own thread. Each update finds or
 * inserts an entry, trims the list to the 20 newest, sends the listener up to five visible jobs
 * and usually saves the list.
 */
package com.cymelia.mobileprint;

import static com.cymelia.mobileprint.models.devices.DisplayableDevice.DeviceType.Device;
import static com.cymelia.mobileprint.models.devices.DisplayableDevice.DeviceType.Local;
import static com.cymelia.mobileprint.models.devices.DisplayableDevice.DeviceType.PublicPrintSite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.PrintedJob;
import com.cymelia.mobileprint.models.jobs.RecentJob;
import com.cymelia.mobileprint.models.jobs.RecentJob.JobType;
import com.cymelia.printingmanager.PrintMonitor;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PrintJobHistory extends Handler implements PrintMonitor.PrintJobMonitorListener {

    private static final String TAG = "PRINT_JOB_HISTORY";

    private final MobilePrintApplication app;
    /**
     * Static, so one list holds RecentJob entries for every instance and every poller thread;
     * loadJobs swaps in a new list object.
     */
    private static List jobs;
    private final String storageFileName = "jobStatus.ser";
    private static PrintJobHistory instance;

    private WorkplaceJobStatusPoller workplacePoller;
    private PublicJobStatusPoller publicPoller;
    private LocalJobStatusPoller localPoller;
    private HistoryListener listener;

    /**
     * onListChanged fires only from clearCompletedJobs, onJobsChanged follows every change with up
     * to five visible jobs, and onJobEvent follows each printing-service event.
     */
    public interface HistoryListener {
        void onListChanged();
        void onJobsChanged(List recentJobs);
        void onJobEvent(XeroxPrintJobInfo jobInfo, String eventCode);
    }

    public static PrintJobHistory getInstance(){
        if(instance == null){
            instance = new PrintJobHistory();
        }
        return instance;
    }

    /**
     * The implicit no-arg Handler constructor binds this object to the Looper of the thread that
     * first calls getInstance, so handleMessage and posted work run on that thread.
     */
    private PrintJobHistory(){
        app = AppContainer.getInstance().getApplication();
        jobs = new ArrayList<>();
    }

    private List getPublicJobs() {
        return ListUtils3.filter(jobs, job -> isPublicSiteJob((RecentJob) job));
    }

    private List getDeviceJobsList(){
        return ListUtils3.filter(jobs, job -> isDeviceJob((RecentJob) job));
    }

    private List getLocalJobs(){
        return ListUtils3.filter(jobs, job -> isLocalPrintable((RecentJob) job));
    }

    public void reloadJobs(){
        loadJobs();
    }

    /**
     * The workplace poller stops itself when nothing is in progress, so this starts a fresh one if
     * there is none, its thread has ended, or its running flag was cleared.
     */
    public void ensureWorkplacePollerRunning() {
        if (workplacePoller == null || !workplacePoller.isAlive() || !workplacePoller.isRunning()) {
            startWorkplacePoller();
        }
    }

    private List getRecentLocalJobs(){
        // Sorts the shared list in place, newest submission first, so the cut below keeps the five
        // newest visible jobs; for example, 8 visible jobs come back as the first 5.
        Collections.sort(jobs, (first, second) ->
                ((RecentJob) second).submissionTime.compareTo(((RecentJob) first).submissionTime));
        List recentKeptJobs =
                ListUtils3.filter(jobs,
                job -> isVisibleJob((RecentJob) job));
        return recentKeptJobs.size() > 5 ? recentKeptJobs.subList(0, 5) : recentKeptJobs;
    }

    private List getRecentJobs(){
        // Unlike getRecentLocalJobs this does not sort, so "first five" follows whatever order the
        // list was last left in.
        List recentDeviceJobs =
                ListUtils3.filter(jobs, job -> isDeviceJobEntry((RecentJob) job));
        return recentDeviceJobs.size() > 5 ? recentDeviceJobs.subList(0, 5) : recentDeviceJobs;
    }

    private void notifyChanged(){
        notifyListener(false);
    }

    private void notifyListener(boolean listInvalidated) {
        if(listener != null){
            if(listInvalidated){
                listener.onListChanged();
            }
            // Each notification also re-sorts the shared list, as a side effect of
            // getRecentLocalJobs.
            listener.onJobsChanged(getRecentLocalJobs());
        }
    }

    private void trimJobList() {
        if(jobs == null)
            return;
        Collections.sort(jobs, (RecentJob first, RecentJob second) ->
                second.submissionTime.compareTo(first.submissionTime));
        // After the newest-first sort, removing from the end drops the oldest; a list of 23 loses
        // its last 3 entries.
        while(jobs.size() > 20){
            jobs.remove(jobs.size() - 1);
        }
    }

    private boolean checkActiveJobs() {
        // A pending refresh request counts as activity once and is cleared, so the next check
        // looks at job states again.
        if(AppContainer.getInstance().isRefreshRequested()){
            AppContainer.getInstance().setRefreshRequested(false);
            return true;
        }
        List recentJobs = getRecentJobs();
        for(Object recentJob : recentJobs){
            RecentJob job = (RecentJob)recentJob;
            if(isInProgress(job.jobStatus, job.stringJobStatus)){
                return true;
            }
        }
        return false;
    }

    /**
     * Statuses 0 and 1 always mean not in progress; any other status is decided by the status text
     * alone.
     */
    private boolean isInProgress(int jobStatus, String stringJobStatus) {
        switch (jobStatus) {
            case 0:
            case 1:
                return false;
        }

        return isInProgressText(stringJobStatus);
    }

    private static boolean isPublicSiteJob(RecentJob job) {
        return job.jobId != null && !job.removed && job.printerType == PublicPrintSite && job.statusUrl != null;
    }

    private static boolean isDeviceJob(RecentJob job){
        return job.jobId != null && job.printerType == Device && job.type == RecentJob.JobType.Job;
    }

    private static boolean isDeviceJobEntry(RecentJob job) {
        return job.jobId != null && job.printerType == Device && job.type == RecentJob.JobType.Job;
    }

    private boolean isVisibleJob(RecentJob job) {
        // Non-cloud users see only their local-printer jobs; cloud users see every non-removed job
        // with an id, except those with status 116.
        return !app.getCloudUser().isCloudUser() ? (job.jobId != null && job.printerType == Local && !job.removed) :
                (job.jobId != null && !job.removed && job.jobStatus != 116);
    }

    private static boolean isLocalPrintable(RecentJob job){
        // Local jobs that are not in a final state and have a device job id
        if(job.jobId != null && job.printerType == Local && !job.removed){
            // These are the same codes handleMessage posts as completed, failed, submission failed
            // and cancelled, so jobs in those states are no longer polled.
            switch (job.jobStatus){
                case 1111:
                case 1108:
                case 1116:
                case 1112:
                    return false;
                default:
                    // A device job id of -1 or 0 excludes the job, so only jobs the printer has
                    // numbered get polled.
                    switch (job.deviceJobId){
                        case -1:
                        case 0:
                            return false;
                    }
                    return true;
            }
        }else{
            return false;
        }
    }

    public void startPollers() {
        startWorkplacePoller();
        startPublicPoller();
    }

    private void startWorkplacePoller(){
        workplacePoller = new WorkplaceJobStatusPoller();
        workplacePoller.start();
    }

    private void startPublicPoller() {
        publicPoller = new PublicJobStatusPoller();
        publicPoller.start();
    }

    /**
     * Starts the local poller first, which also registers this handler with the printing manager,
     * then the workplace and public pollers.
     */
    public void startMonitoring(boolean isUpdateEnabled) {
        startLocalPoller(isUpdateEnabled);
        startPollers();
    }


    public void setListener(HistoryListener listener) { this.listener = listener; }

    private static boolean isInProgressText(String string) {
        // Matching ignores case, so "PENDING" and "pending" both count as in progress.
        return string.equalsIgnoreCase("Conversion") || string.equalsIgnoreCase("Processing") ||
                string.equalsIgnoreCase("Pending");
    }


    @Override
    public void getPrintJobStatus(String deviceAddress, String cp2, IPPGetJobInfoSettings settings,
                                  boolean oneTimeOnly, boolean allowAsync) {
        // Each status request uses a new IppDeviceManager, so no state carries over between
        // requests.
        IppDeviceManager manager = new IppDeviceManager();
        manager.requestJobStatus(deviceAddress, cp2, settings, oneTimeOnly, allowAsync);
    }

    @Override
    public void handleMessage(Message message) {

        // The job info comes from the message's Bundle under this fixed key; a message without it
        // is ignored.
        final XeroxPrintJobInfo printJobInfo = message.getData().getParcelable
                ("XPSCallbackHandler");
        if(printJobInfo == null)
            return;

        String printerName = printJobInfo.PrinterName;
        // Falls back to the printer address for the notification title when the printer has no
        // name.
        if(printerName == null)
            printerName = printJobInfo.PrinterAddress;

        String jobName = printJobInfo.JobName;

        if( jobName != null && printerName != null ) {
            NotificationHelper notificationHelper = NotificationHelper.getInstance(app);
            // Codes other than these six post no notification but still reach handlePrintEvent
            // below.
            switch (message.what) {
                case 1111:
                    notificationHelper.postWithTitle(
                        printerName,
                        jobName,
                        app.getString(R.string.SDE_COMPLETED));
                    break;
                case 1112:
                    notificationHelper.postWithTitle(
                        printerName,
                        jobName,
                        app.getString(R.string.SDE_CANCELLED));
                    break;
                case 1108:
                    notificationHelper.postWithTitle(
                        printerName,
                        jobName,
                        app.getString(R.string.SDE_FAILED));
                    break;
                case 1113:
                    notificationHelper.postWithTitle(
                        printerName,
                        jobName,
                        app.getString(R.string.SDE_SUBMISSION_SUCCESSFUL));
                    break;
                case 1116:
                    notificationHelper.postWithTitle(
                        printerName,
                        jobName,
                        app.getString(R.string.SDE_SUBMISSION_FAILED));
                    break;
                case 1114:
                    notificationHelper.postWithTitle(
                        printerName,
                        jobName,
                        app.getString(R.string.SDE_PRINTER_NOT_RESPONDING));
                    break;
            }

            // Runs only when both job name and printer name are known, since those feed the
            // notification and the list entry.
            handlePrintEvent(printJobInfo, message.what);
        }
    }
    private void handlePrintEvent(XeroxPrintJobInfo job, int statusCode) {
        if (TextUtils.isEmpty(job.JobName)) {
            return;
        }

        // The event time becomes the submission time for a new entry; an existing entry keeps its
        // own time.
        addOrUpdateLocalJob(job.JobId, job.JobName, Calendar.getInstance().getTime(), statusCode, job.DeviceJobId, job.PrinterAddress,
                job.PrinterName, job.PrinterUri);
        // Both calls trim, notify and save, so one event notifies the listener and writes the file
        // twice.
        updateDeviceJobId(job.JobId, job.DeviceJobId);
        if(listener != null){
            listener.onJobEvent(job, String.valueOf(statusCode));
        }
    }

    private void updateDeviceJobId(String jobId, int deviceJobId) {
        RecentJob job = (RecentJob) ListUtils3.find(jobs, recentJob -> matchesJobIdIgnoreCase(jobId, (RecentJob) recentJob));

        new StringBuilder().append("Device id ").append(deviceJobId).append(" Job id : : ").append(jobId);
        if(job != null)
            job.deviceJobId = deviceJobId;
        trimJobList();
        notifyChanged();
        saveJobs();
    }

    private static boolean matchesJobIdIgnoreCase(String jobId, RecentJob recentJob) {
        return recentJob.jobId != null && recentJob.jobId.equalsIgnoreCase(jobId);
    }

    private void addOrUpdateLocalJob(String jobId, String jobName, Date submissionTime, int statusCode,
                                     int deviceId, String deviceAddress, String deviceName, String printerUri){

        RecentJob job = (RecentJob) ListUtils3.find(jobs, recentJob -> matchesJobId(jobId, (RecentJob)recentJob));

        // An existing entry gets only its status and printer URI updated; its device job id is set
        // right after by updateDeviceJobId.
        if(job != null) {
            job.jobStatus = statusCode;
            job.printerUri = printerUri;
        }else{
            // New entries are always local-printer jobs of type Job, put at the front so they
            // count as newest before the trim sort.
            job = new RecentJob(jobId, jobName, submissionTime, statusCode, JobType.Job, Local,
                    deviceAddress, deviceName, printerUri);
            job.deviceJobId = deviceId;
            jobs.add(0, job);
        }
        trimJobList();
        notifyChanged();
        saveJobs();
    }

    private static boolean matchesJobId(String jobId, RecentJob job) {
        return job.jobId != null && job.jobId.equalsIgnoreCase(jobId);
    }

    public void startLocalPoller(boolean isUpdateEnabled) {
        // The local jobs' states come back as the printing service's messages to this handler.
        app.getPrintingManager().AddCallbackHandler(this);
        localPoller = new LocalJobStatusPoller(isUpdateEnabled);
        localPoller.start();
    }

    public void stopPollers() {
        // Only pollers whose threads are still alive are stopped and dropped. Clearing the flag
        // does not interrupt the thread, so it ends after its current sleep.
        if (localPoller != null && localPoller.isAlive()) {
            localPoller.stopPolling();
            localPoller = null;
        }
        if (workplacePoller != null && workplacePoller.isAlive()) {
            workplacePoller.stopPolling();
            workplacePoller = null;
        }
        if (publicPoller != null && publicPoller.isAlive()) {
            publicPoller.stopPolling();
            publicPoller = null;
        }
    }

    public void saveJobs(){
        // Sorted before writing, so the saved file is newest first.
        Collections.sort(jobs, (RecentJob first, RecentJob second) ->
                second.submissionTime.compareTo(first.submissionTime));
        FileHelper.writeSerializedObject(app, jobs, storageFileName);
    }

    public void updateJobStatus(String jobId, int statusCode){
        RecentJob job = (RecentJob) ListUtils3.find(jobs, recentJob -> matchesJobIdExact(jobId, (RecentJob) recentJob));

        if(job != null) {
            job.jobStatus = statusCode;
        }
        trimJobList();
        notifyChanged();
        // Only status codes 114 and 115 are written to the file; other changes stay in memory
        // until the next save.
        if(statusCode == 115 || statusCode == 114){
            saveJobs();
        }
    }

    private static boolean matchesJobIdExact(String jobId, RecentJob recentJob) {
        return recentJob.jobId != null && recentJob.jobId.equalsIgnoreCase(jobId);
    }

    public void addOrUpdateJob(String jobId, String jobName, Date submissionTime, int statusCode,
                               String statusUrl, String submissionId, JobType type,
                               DisplayableDevice.DeviceType printerType) {
        // Finds an entry by id when the entry has one, or by name otherwise, so an entry saved
        // before its id was known can be matched by name.
        RecentJob job = (RecentJob) ListUtils3.find(jobs,
                recentJob -> matchesJobIdOrName(jobId, jobName, (RecentJob) recentJob));

        if(job != null) {
            // Sets the id even on a match, which fills it in for an entry that was matched by
            // name; status URL and submission id are set only on new entries.
            job.jobId = jobId;
            job.jobStatus = statusCode;
        }else{
            job = new RecentJob(jobId, jobName, submissionTime, statusCode, type, printerType, null, null, null);
            job.statusUrl = statusUrl;
            job.submissionId = submissionId;
            jobs.add(0, job);
        }
        trimJobList();
        notifyChanged();
        saveJobs();
    }

    private static boolean matchesJobIdOrName(String jobId, String jobName, RecentJob job) {
        return job.jobId != null ?
                job.jobId.equalsIgnoreCase(jobId)
                : job.jobName.equalsIgnoreCase(jobName);
    }

    public void markJobRemoved(RecentJob job){
        if(jobs == null)
            return;
        // Matching here uses case-sensitive equals, unlike the other lookups, which ignore case.
        RecentJob removedJob = (RecentJob) ListUtils3.find(jobs, recentJob -> sameJobId(job, (RecentJob) recentJob));
        if(removedJob != null)
            removedJob.removed = true;
        // Removed entries stay in the list, hidden by the visibility filters, until trimming
        // pushes them out.
        saveJobs();
        notifyChanged();
    }

    private static boolean sameJobId(RecentJob job1, RecentJob job2) {
        return job2.jobId != null && job2.jobId.equals(job1.jobId);
    }

    public synchronized void clearCompletedJobs() {
        if(jobs == null)
            return;
        // Every entry with an id that is not yet removed is marked removed, whatever its status.
        List removeJobs =
                ListUtils3.filter(jobs, job -> isNotRemoved((RecentJob) job));
        for(Object removeJob : removeJobs){
            RecentJob job = (RecentJob)removeJob;
            if(job != null)
                job.removed = true;
        }
        saveJobs();
        // Passes true so the listener gets onListChanged before the new recent list.
        notifyListener(true);
    }

    private static boolean isNotRemoved(RecentJob job) {
        return job.jobId != null && !job.removed;
    }

    public List loadJobs() {
        // Replaces the in-memory list with the saved one, or with an empty list when nothing could
        // be read.
        jobs = new FileHelper().readSerializedList(app, storageFileName);
        if(jobs == null)
            jobs = new ArrayList<>();
        return getRecentLocalJobs();
    }

    public void addOrUpdateDocumentJob(String jobId, String jobDescription, Date submissionTime, int statusCode) {
        RecentJob job = (RecentJob) ListUtils3.find(jobs, recentJob -> matchesJobIdNonNull(jobId, (RecentJob) recentJob));
        if(job != null){
            // An existing entry goes through updateJobStatus, which already trims and notifies, so
            // this path notifies twice and saves again below.
            updateJobStatus(jobId, statusCode);
        }
        else {
            // Document entries are stored under the Device printer type with no address, name or
            // URI.
            job = new RecentJob(jobId, jobDescription, submissionTime, statusCode, JobType.Document, Device, null, null, null);
            jobs.add(0, job);
        }
        trimJobList();
        notifyChanged();
        saveJobs();
    }

    private static boolean matchesJobIdNonNull(String jobId, RecentJob job) {
        return job.jobId != null && jobId != null && job.jobId.equalsIgnoreCase(jobId);
    }

    /**
     * Fetches the workplace job history every 20 seconds while the user is a cloud user and a
     * recent device job is in progress, and stops itself otherwise.
     */
    private class WorkplaceJobStatusPoller extends Thread implements Stoppable
    {
        private volatile boolean running = true;

        public WorkplaceJobStatusPoller() {
        }

        @Override
        public void onTaskStart() {

        }

        @Override
        public void onTaskFinish() {

        }

        protected boolean isRunning() {
            return running;
        }

        private static boolean sameJobId(RecentJob job1, RecentJob job2) {
            // Ignores case; the existing entries it is compared with come from getDeviceJobsList,
            // so they always have an id.
            return job2.jobId.equalsIgnoreCase(job1.jobId);
        }

        public void onJobsLoaded(List jobs) {

        }

        @Override
        public void onCallback(Object jobs){
            handleJobs((List)jobs);
        }

        @Override
        public void onCallFailed(CallError qo) {

        }

        public void handleJobs(List jobs) {
            // A null list is ignored; otherwise the fetched jobs are merged, then trimmed, sent to
            // the listener and saved.
            if(jobs == null)
                return;
            mergeJobs(jobs);
            trimJobList();
            notifyChanged();
            saveJobs();
        }

        private void fetchPrintedJobs() {
            JobManager manager = new JobManager(app.getRestService(), null);
            // This poller is passed in as the callback object for the history request.
            manager.getJobHistory(this);
        }

        private void mergeJobs(List jobs) {
            // Only device jobs are matched, so a fetched job never replaces a local or public-site
            // entry.
            List existingJobs = getDeviceJobsList();

            List recentJobs = new ArrayList();
            for(Object printedJob : jobs){
                recentJobs.add(new RecentJob((PrintedJob)printedJob));
            }
            for(Object recentJob : recentJobs){
                RecentJob job = (RecentJob)recentJob;
                RecentJob updatedJob =
                    (RecentJob) ListUtils3.find(existingJobs,
                    recentJob1 -> sameJobId(job, (RecentJob) recentJob1));

                // A fetched job that matches an existing entry replaces it, keeping its removed
                // flag and losing its new-item mark; unmatched fetched jobs are added as new.
                if(updatedJob != null) {
                    job.newItem = false;
                    job.removed = updatedJob.removed;
                    PrintJobHistory.this.jobs.remove(updatedJob);
                }
                // Appended at the end; the sort in trimJobList restores newest-first order.
                PrintJobHistory.this.jobs.add(job);
            }
        }

        public void stopPolling() {
            running = false;
        }

        @Override
        public void run() {
            while ( running )
            {
                try {
                    // Sleeps before the first check, so the first fetch comes 20 seconds after
                    // start.
                    sleep(20000);
                    if (app.getCloudUser().isCloudUser() &&
                            checkActiveJobs()) {
                        fetchPrintedJobs();
                    }else{
                        // Stopping ends the loop; ensureWorkplacePollerRunning or startPollers
                        // must start a new poller to resume.
                        stopPolling();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on while running is still
                    // set.
                    Log.e(TAG,"WorkplacePrinterJobStatus-run(): ",e);
                }
            }
        }

        public void onSuccess(Object o) {
            onJobsLoaded((List)o);
        }
    }


    /**
     * Every 20 seconds, while there are public-site jobs and the user is a cloud user, starts one
     * fetch thread per job and takes their results through onStatusChanged.
     */
    private class PublicJobStatusPoller extends Thread implements StatusCallback2 {

        private volatile boolean running = true;

        public PublicJobStatusPoller() {
        }

        private static boolean matchesStatus(StatusResult result, RecentJob public_pending_job) {
            return public_pending_job.jobId.equalsIgnoreCase(result.jobId) &&
                    public_pending_job.submissionId.equalsIgnoreCase(result.submissionId);
        }

        public void stopPolling(){
            running = false;
        }

        private void requestStatusUpdates() {
            List public_pending_jobs = getPublicJobs();

            for(Object pending_job : public_pending_jobs){
                RecentJob public_pending_job = (RecentJob)pending_job;
                // An unparsable status URL is still handed to FetchTask, as a null URI.
                URI job_status_uri = null;
                try {
                    job_status_uri = new URI(public_pending_job.statusUrl);
                } catch (URISyntaxException e) {
                    // An unparsable status URL leaves the URI null
                }
                new Thread(new FetchTask(app, public_pending_job.jobId, job_status_uri, this)).start();
            }
        }

        /**
         * Results match on both job id and submission id. A finished result sets jobStatus to 1,
         * any other result to 0. Nothing is saved until the next saveJobs. Fetch threads call
         * this, so it moves to the handler's thread, where the shared list is read and changed.
         */
        @Override
        public void onStatusChanged(StatusResult result) {
            if(result == null)
                return;
            if (Looper.myLooper() != getLooper()) {
                post(() -> onStatusChanged(result));
                return;
            }
            RecentJob job =
                    (RecentJob) ListUtils3.find(
                    getPublicJobs(),
                    pending_job -> matchesStatus(result, (RecentJob) pending_job));
            if(job != null) {
                job.stringJobStatus = result.statusText;
                job.jobStatus = result.finished ? 1 : 0;
                notifyChanged();
            }
        }

        @Override
        public void run() {
            while (running)
            {
                try
                {
                    // Checks before sleeping, so the first request goes out as soon as the thread
                    // starts.
                    if ( !getPublicJobs().isEmpty() && app.getCloudUser().isCloudUser()) {
                        requestStatusUpdates();
                    }
                    sleep(20000);
                }
                catch (InterruptedException e)
                {
                    Log.e(TAG, "PublicJobStatus-run(): ", e);
                }
            }
        }
    }

    /**
     * Every 8 seconds asks the printing manager for the state of each local job that is still
     * pollable, passing its update flag through unchanged.
     */
    private class LocalJobStatusPoller extends Thread
    {
        private volatile boolean running = true;
        private final boolean localPollerUpdateControl;

        public LocalJobStatusPoller(boolean isUpdateEnabled) {
            localPollerUpdateControl = isUpdateEnabled;
        }

        public void stopPolling() {
            running = false;
        }

        private void pollLocalStatus(boolean isUpdateEnabled) {
            List localJobs = getLocalJobs();

            if( localJobs != null ) {
                for(Object localJob : localJobs){
                    RecentJob mobilePrintJob = (RecentJob)localJob;
                    // Rebuilds the printing service's job info from the stored entry, using the
                    // printer id as the address.
                    XeroxPrintJobInfo job_info = new XeroxPrintJobInfo(
                            mobilePrintJob.jobId,
                            mobilePrintJob.jobName,
                            mobilePrintJob.printerName,
                            mobilePrintJob.printerId,
                            mobilePrintJob.deviceJobId,
                            mobilePrintJob.printerUri);

                    // Passes this history as the monitor listener, so its getPrintJobStatus serves
                    // the status requests.
                    app.getPrintingManager().InitiateJobInfoUpdate(job_info, isUpdateEnabled, PrintJobHistory.this);
                }
            }
        }

        @Override
        public void run() {
            while (running) {
                // Unlike the workplace poller, this one never stops itself when there is nothing
                // to poll; it keeps checking every 8 seconds.
                if (!getLocalJobs().isEmpty()) {
                    pollLocalStatus(localPollerUpdateControl);
                }
                try {
                    sleep(8000);
                } catch (InterruptedException e) {
                    Log.e(TAG ,"LocalPrinterJobStatus-run(): ",e);
                }
            }
        }
    }

}
