/*
 * Builds the printer-selection header for the jobs about to print. bindJobs must be called after
 * construction: it inflates the layout, reads the launching activity's intent extras and,
 * depending on which key is present, loads cached jobs by id or wraps shared files in a LocalJob,
 * choosing SIMPLY_PRINT for cached jobs and UPLOAD_THEN_PRINT for local files. The resulting jobs
 * list and print mode stay in fields so the preview callback can hand them to the RefreshListener.
 * An extras bundle with none of the known keys, an empty file list or a path that cannot be made
 * into a URI cancels and finishes the activity.
 */
package controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import cache.CacheDbHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.microsoft.intune.mam.client.widget.MAMRelativeLayout;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.Delimiters;
import com.cymelia.mobileprint.DelimitedList;
import com.cymelia.mobileprint.DocumentsSelectedActivity;
import com.cymelia.mobileprint.LocalJob;
import com.cymelia.mobileprint.PrintJobActivity;
import com.cymelia.mobileprint.JobManager;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.RefreshListener;
import com.cymelia.mobileprint.SnackbarHelper;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

//
// This is a custom relative layout to display contents like job parts, the name of the doc, returned by the Job in a NoDefaultPrinterMode
//

public class JobInfo4NoDefaultPrinterMode extends MAMRelativeLayout {

    private static final String TAG = JobInfo4NoDefaultPrinterMode.class.getSimpleName();

    /**
     * Set by bindJobs according to the kind of input and passed to the listener on preview.
     */
    private PrintJobActivity.PrintJobMode printJobMode;

    private RefreshListener listener;
    private final List<Job> jobs = new ArrayList<>();
    /**
     * Held weakly so this view does not keep the activity from being collected;
     * showInvalidStateError does nothing once it is gone.
     */
    private WeakReference<AppCompatActivity> activityRef;

    public JobInfo4NoDefaultPrinterMode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets RESULT_CANCELED and finishes the activity, then shows the processing-error snackbar on
     * it.
     */
    private void showInvalidStateError() {
        Activity activity = activityRef.get();
        if (activity != null) {
            Log.e(activity.getClass().getSimpleName(), "Error - invalid state: missing job Id or file name");
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            SnackbarHelper.showShortResourceSnackbar(activity, R.string.SDE_PROCESSING_ERROR);
        }
    }

    /**
     * Forwards the launching intent's extras unchanged, so the documents screen receives the same
     * job selection keys.
     */
    private void openDocumentsSelected(AppCompatActivity activity) {
        Intent intent = new Intent(getContext(), DocumentsSelectedActivity.class);

        Bundle bundle = activity.getIntent().getExtras();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Relies on bindJobs having set listener; jobs and printJobMode are the values bindJobs chose.
     */
    private void previewJobs() {
        listener.OnPrintPreviewClicked(this.jobs, this.printJobMode);
    }

    public void bindJobs(final AppCompatActivity activity, RefreshListener listener) {
        // Both fields are set first so the callbacks wired below can use them.
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the layout to this view; job_info is the brief-info control inside it that
        // receives the jobs and name at the end.
        View rootView = inflater.inflate(R.layout.jobinfo_4_searchprinters, JobInfo4NoDefaultPrinterMode.this, true);
        JobBriefInfo job_info = (JobBriefInfo) rootView.findViewById(R.id.job_info);

        Bundle extras = activity.getIntent().getExtras();

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.SDE_SELECT_PRINTER);
        }

        String jobName = null;
        // Clearing makes a repeated call replace, not append to, the previous jobs.
        this.jobs.clear();

        if (extras != null) {
            // A single cached job needs both its numeric id and the list of selected part ids.
            if (extras.containsKey("_job_id") && extras.containsKey("_job_parts")) {
                CacheDbHelper cacheHelper = OpenHelperManager.getHelper(activity, CacheDbHelper.class);
                int jobId = extras.getInt("_job_id");
                Job job = JobManager.getJobByNumericId(cacheHelper, jobId);
                // The database helper is released as soon as the job has been read.
                OpenHelperManager.releaseHelper();

                ArrayList<String> jobPartIds = extras.getStringArrayList("_job_parts");
                // Only the first part id is looked up; its file name is used when exactly one part
                // was chosen.
                JobPart jobPart = job.getJobPart(jobPartIds.get(0));
                if (jobPartIds.size() == 1) {
                    // 1 selected job part
                    jobName = jobPart.getFileName();
                } else {
                    // More than 1 selected job part, so use the job name
                    jobName = job.getName();
                }

                printJobMode = PrintJobActivity.PrintJobMode.SIMPLY_PRINT;
                this.jobs.add(job);

            } else if (extras.containsKey("_new_job")) {
                // Creating a job from a file shared by another app; it is uploaded before being printed.
                File file;
                try {
                    // The whole path is URL-encoded, slashes included, and '+' restored to %20, so
                    // it parses as a URI whose decoded path gives back the text; e.g. "/data/a
                    // b.pdf" becomes "%2Fdata%2Fa%20b.pdf" and getPath returns "/data/a b.pdf".
                    file = new File(new URI(URLEncoder.encode(extras.getString("_new_job"), "UTF-8").replace("+", "%20")).normalize().getPath());
                } catch (URISyntaxException | UnsupportedEncodingException e) {
                    Log.e(TAG, "New_Job file creation failed", e);
                    this.showInvalidStateError();
                    return;
                }

                printJobMode = PrintJobActivity.PrintJobMode.UPLOAD_THEN_PRINT;

                if (extras.containsKey("_new_job_name")) {
                    jobName = extras.getString("_new_job_name");
                } else {
                    jobName = file.getName();
                }

                // A missing size key reads as 0 from getLong.
                String localJobSize = Long.toString(extras.getLong("_new_job_size"));
                String localJobType = AppUtils.getFileType(file.getName());
                String localJobName = extras.containsKey("_new_job_name") ? extras.getString("_new_job_name") : file.getName();

                LocalJob localJob = new LocalJob(localJobName, "_job_id");
                // The single part uses the absolute path and the size taken from the extras, not
                // from the file itself.
                localJob.prependJobPart(new JobPart("", file.getAbsolutePath(), JobPart.ConvertFileSize(localJobSize), localJobType));
                this.jobs.add(localJob);

            } else if (extras.containsKey("_multi_job")) {
                // Each parsed selection's head is a numeric job id and its items the chosen parts,
                // which are applied to that cached job before it is added.
                List<DelimitedList> selections = Delimiters.parse(extras.getString("_multi_job"));
                printJobMode = PrintJobActivity.PrintJobMode.SIMPLY_PRINT;

                for (DelimitedList selection : selections) {
                    CacheDbHelper cacheHelper = OpenHelperManager.getHelper(activity, CacheDbHelper.class);

                    Job job = JobManager.getJobByNumericId(cacheHelper, Integer.valueOf(selection.getHead()));
                    Delimiters.applyPartSelection(job, selection.getItems());
                    this.jobs.add(job);
                }
                // Only multi-job input wires the show-more action, which opens the documents
                // screen with the same extras.
                job_info.setShowMoreJobPartsListener(() -> openDocumentsSelected(activity));
            } else if (extras.containsKey("_new_multipart_job")) {
                // Creating a job from multiple files shared by another app; it is uploaded before being printed.
                ArrayList<String> filenames = extras.getStringArrayList("_new_multipart_job");

                if (filenames.isEmpty()) {
                    this.showInvalidStateError();
                    return;
                }

                // emlFile is only used to name the job.
                File emlFile;
                try {
                    emlFile = new File(new URI(URLEncoder.encode(filenames.get(0), "UTF-8").replace("+", "%20")).normalize().getPath());
                } catch (URISyntaxException | UnsupportedEncodingException e) {
                    Log.e(TAG, "NEW_MULTIPART_JOB emlFile creation failed", e);
                    this.showInvalidStateError();
                    return;
                }

                if (extras.containsKey("_new_job_name")) {
                    jobName = extras.getString("_new_job_name");
                } else {
                    jobName = emlFile.getName();
                }
                // The job is named from the explicit name extra, or else from the first file's
                // name.
                LocalJob localJob = new LocalJob(jobName, "_job_id");

                for (int i=0; i<filenames.size(); i++) {
                    String filename = filenames.get(i);
                    File protoJob;
                    try {
                        protoJob = new File(new URI(URLEncoder.encode(filenames.get(i), "UTF-8").replace("+", "%20")).normalize().getPath());
                    } catch (URISyntaxException | UnsupportedEncodingException e) {
                        Log.e(TAG, "NEW_MULTIPART_JOB protoJob file", e);
                        this.showInvalidStateError();
                        return;
                    }

                    // Unlike the single-file case, each part's size is read from the file on disk
                    // with length().
                    JobPart jobPart = new JobPart("", protoJob.getAbsolutePath(), JobPart.ConvertFileSize(protoJob.length()), AppUtils.getFileType(filename));
                    localJob.prependJobPart(jobPart);
                }

                this.jobs.add(localJob);
                printJobMode = PrintJobActivity.PrintJobMode.UPLOAD_THEN_PRINT;
            } else {
                this.showInvalidStateError();
                return;
            }
        }

        // Reached after every successful branch and also when extras are null, in which case the
        // list is empty and the name null.
        job_info.setDisplayInfo(this.jobs, jobName);
        job_info.setJobPartPreviewListener(() -> previewJobs());
    }
}
