/*
 * Lists the job parts chosen on an earlier screen and downloads one for preview when its row is
 * tapped. onMAMCreate turns the "_multi_job" extra into cached jobs, flattens each job's parts
 * into SelectedJobItem rows and binds them to a SelectedJobsAdapter, which reports taps through
 * onItemClick. A tap calls preview, which either downloads the part with a JobManager and opens it
 * in a default app, or opens the built-in preview by part id. The download callbacks,
 * cancelPreviewDownload and the lifecycle methods share the download flags and the list of
 * downloaded paths, and those files are deleted on destroy.
 */
package com.cymelia.mobileprint;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocumentsSelectedActivity extends BaseActivity implements FileRetrievalListener, SelectedJobsAdapter.SelectionListener {

    /**
     * Rows in adapter order; onItemClick indexes this list by the tapped position.
     */
    private List<SelectedJobsAdapter.SelectedJobItem> selectedJobItems = new ArrayList<>();
    /**
     * Absolute paths of files opened for preview, deleted in onMAMDestroy.
     */
    private List<String> downloadedFiles = new ArrayList<>();
    /**
     * Set by preview before a download starts and cleared by onTaskFinish or onCallFailed; while
     * it is true, taps are ignored.
     */
    private boolean isDownloading = false;
    /**
     * While true, onFileRetrieved drops its result. Cancellation and destruction set it, and it is
     * reset when a new download starts.
     */
    private boolean isDestroyed = false;
    /**
     * The item tapped last; onFileRetrieved reads its extension to pick the MIME type for the
     * downloaded file.
     */
    private SelectedJobsAdapter.SelectedJobItem selectedJob;

    /**
     * Manager of the running preview download, or null once the download has finished or failed.
     */
    private JobManager jobXprManagerForPreview;
    /**
     * Set by the onTaskStart callback; cancelPreviewDownload acts only while this is true.
     */
    private boolean isDownloadingForPreview = false;


    @Override
    protected int getChildLayout() {
        return R.layout.jobpart_selected_list;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap during a download does nothing, so only one preview download runs at a time.
        if (isDownloading() == false)
        {
            this.selectedJob = selectedJobItems.get(position);
            preview(selectedJob);
        }
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        RecyclerView documentList = findViewById(R.id.document_list);
        documentList.setLayoutManager(new LinearLayoutManager(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.SDE_SELECTED_DOCUMENTS));
        }

        List<Job> selectionList = new ArrayList<>();

        Bundle args = getIntent().getExtras();
        // Without the extra the list stays empty and the screen shows no rows.
        List<DelimitedList> jobSelections = getIntent().hasExtra("_multi_job") ? Delimiters.parse(args.getString("_multi_job")) : new ArrayList<DelimitedList>();

        // Actual job selection
        for (DelimitedList selection : jobSelections)
        {
            // The head of each selection must parse as an int, because it is looked up in the
            // cache as a numeric job id.
            Job root = JobManager.getJobByNumericId(AppContainer.getInstance().getCacheHelper(), Integer.valueOf(selection.getHead()));
            // The item ids are applied to the job before its parts are read below, so the rows
            // follow what getJobParts returns after this call.
            Delimiters.applyPartSelection(root, selection.getItems());
            selectionList.add(root);
        }

        for (Job job: selectionList)
        {
            for (JobPart part : job.getJobParts())
            {
                String fileName = part.getFileName();
                String id = part.getId();
                String filePath = part.getFileExtension();
                SelectedJobsAdapter.SelectedJobItem jobItem = new SelectedJobsAdapter.SelectedJobItem(fileName, id, job.getSubmissionDate(), filePath);
                selectedJobItems.add(jobItem);
            }
        }

        SelectedJobsAdapter adapter = new SelectedJobsAdapter(this, selectedJobItems );
        adapter.setSelectionListener(this);
        documentList.setAdapter(adapter);

        // Track screen event
        AppContainer analytics = AppContainer.getInstance().getAnalytics();
        analytics.trackEvent("screen_document_uploaded_selected", DocumentsSelectedActivity.class.getSimpleName());

    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMAMDestroy()
    {
        // The screen is flagged before the download is cancelled, so a file that arrives during
        // teardown is not opened.
        isDestroyed = true;
        cancelPreviewDownload();
        cleanDownloadedFiles();
        super.onMAMDestroy();
    }

    @Override
    public void onFileRetrieved(File file)
    {
        // A null file or a destroyed screen ends the callback before onTaskFinish, so
        // isDownloading keeps its current value.
        if(file == null)
        {
            return;
        }

        if(isDestroyed)
        {
            return;
        }
        downloadedFiles.add(file.getAbsolutePath());

        // The MIME type comes from the item tapped last, not from the file itself.
        AppUtils.openFile(DocumentsSelectedActivity.this, file, AppUtils.getMimeType(this, selectedJob.fileExtension));

        onTaskFinish();
    }

    @Override
    public void onTaskFinish()
    {
        isDownloadingForPreview = false;
        jobXprManagerForPreview = null;
        downloadEnd();
    }

    @Override
    public void onTaskStart()
    {
        // Only the preview flag is set here; preview already set the download flag before it
        // called downloadJobPart.
        isDownloadingForPreview = true;
    }

    @Override
    public void onCallFailed(CallError error)
    {
        // Hide progress indicator
        isDownloadingForPreview = false;
        jobXprManagerForPreview = null;
        downloadEnd();
    }

    @Override
    public void onBackPressed()
    {
        cancelPreviewDownload();
        super.onBackPressed();
    }

    public void preview(SelectedJobsAdapter.SelectedJobItem itemForPreview)
    {
        // Prepare item for preview
        String fileName = itemForPreview.fileName;
        String jobPartId = itemForPreview.jobPartId;
        String fileExtension = itemForPreview.fileExtension;
        String filePath = AppUtils.getMimeType(DocumentsSelectedActivity.this, fileExtension);

        if(fileName == null)
        {
            return;
        }
        boolean canPreview = application.getCloudUser().isPreviewEnabled() && AppUtils.isPreviewSupported(this, fileExtension);
        // check is default application available to preview file
        boolean isAppAvailable = AppUtils.canOpenFile(DocumentsSelectedActivity.this, fileName, filePath);
        // Check is external storage exists
        boolean isExternalStorageExists = AppUtils.isExternalStorageAvailable();

        // First time for file extension default app for preview must be
        // selected
        if (isAppAvailable)
        {
            // Check external storage availability to preview operation
            if (!isExternalStorageExists)
            {
                // An app to open the file exists, but there is no external storage to download
                // into, so only a message is shown.
                SnackbarHelper.showLongResourceSnackbar(DocumentsSelectedActivity.this, R.string.SDE_FILE_CANNOT_BE1);
            }
            else
            {
                // Run download operation;
                SnackbarHelper.showLongMessageSnackbar(DocumentsSelectedActivity.this, getString(R.string.SDE_DOWNLOADING));
                // A new download starts only when no manager is held or the held one was
                // cancelled; otherwise only the downloading message appears.
                if ((jobXprManagerForPreview == null)|| jobXprManagerForPreview.isDownloadCancelled())
                {
                    downloadStart();
                    // Cancelling sets isDestroyed, so it must be cleared here or the new file
                    // would be dropped when it arrives.
                    isDestroyed = false;
                    jobXprManagerForPreview = new JobManager(application.getRestService(), AppContainer.getInstance().getCacheHelper());
                    jobXprManagerForPreview.downloadJobPart(jobPartId, fileName, DocumentsSelectedActivity.this);
                }
            }
        }
        else
        {
            // Example: with no app for the MIME type, preview enabled for the user and a supported
            // extension, the part opens in the built-in preview by id and nothing is downloaded;
            // if either check fails, the no-applications message shows.
            if(canPreview)
            {
                // Check if file extension supported for preview, if yes - open in
                // build-in preview activity
                AppLauncher.openPreview(DocumentsSelectedActivity.this, jobPartId);
            }
            else
            {
                SnackbarHelper.showLongResourceSnackbar(DocumentsSelectedActivity.this, R.string.SDE_NO_APPLICATIONS_FOUND);
            }
        }
    }

    private void cancelPreviewDownload()
    {
        // Does nothing until onTaskStart has been received. After that it marks the screen
        // destroyed, asks the manager to stop and clears the download state through onTaskFinish.
        if(isDownloadingForPreview)
        {
            isDestroyed = true;
            if ((jobXprManagerForPreview != null))
            {
                jobXprManagerForPreview.cancelDownload();
            }
            onTaskFinish();
        }
    }

    /**
     * Clean downloaded files if any
     */
    private void cleanDownloadedFiles()
    {
        for (String filePath:downloadedFiles)
        {
            File fileToRemove = new File(filePath);
            if (fileToRemove.exists())
            {
                fileToRemove.delete();
            }
        }
    }

    /**
     * Helper method to track downloading progress state and correspondingly
     * disable/enable job parts selection to prevent multiple coincides file
     * downloads
     */
    private void downloadStart()
    {
        // Blocks onItemClick until downloadEnd runs from onTaskFinish or onCallFailed.
        setDownloading(true);
    }

    /**
     * Helper method to track downloading progress state and correspondingly
     * disable/enable job parts selection to prevent multiple coincides file
     * downloads
     */
    private void downloadEnd()
    {
        setDownloading(false);
    }

    /**
     * Retrieves whether download process is in progress or not
     *
     * @return true if download operation is in progress, false otherwise
     */
    private boolean isDownloading()
    {
        return isDownloading;
    }

    /**
     * Set download process state
     *
     * @param isDownloading
     *            true if downloading process is in progress, false otherwise
     */
    private void setDownloading(boolean isDownloading)
    {
        this.isDownloading = isDownloading;
    }

    @Override
    public void onMAMCompanyPortalRequired(String message, String intent)
    {
        CompanyPortalHelper.handleCompanyPortalRequired(this, message, intent);
    }

    @Override
    @Deprecated
    public void onMAMCompanyPortalRequired(String message)
    {
        CompanyPortalHelper.showCompanyPortalRequired(this, message);
    }
}
