package com.cymelia.mobileprint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;

import controls.JobCell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one uploaded job: a header cell for the job (or its only part) and the list of print
 * sessions fetched from the server. Tapping the cell previews the part, but only when the job has
 * a single part.
 */
public class DocumentDetailsActivity extends BaseActivity implements JobPartSessionListener, FileRetrievalListener
{
	private JobCell jobCell;
	private RecyclerView jobSummaryList;
	private View noPrintHistoryText;
	private View printedOnTitleText;
	private JobManager jobXprManagerForPreview;
	private Job job;
	private ArrayList<JobPart> jobParts = new ArrayList<>();
	/**
	 * Set once in processIntent when more than one requested part resolves. It blocks preview and
	 * makes the session query use the job id.
	 */
	private volatile boolean hasMultiDoc;
	/**
	 * Set on destroy and by cancelPreviewDownload so a file that arrives late is neither opened
	 * nor tracked. preview() resets it to false before starting a new download.
	 */
	protected volatile boolean isDestroyed;
	private static final String TAG = DocumentDetailsActivity.class.getSimpleName();
	private boolean isDownloadingForPreview = false;
	private List<File> tempFiles;

	public static final String JOB_ID = "job_id";
	public static final String JOB_PARTS = "job_parts";

	@Override
	protected int getChildLayout()
	{
		return R.layout.document_detatils;
	}

	@Override
	public void onBackPressed()
	{
		cancelPreviewDownload();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu orshortmenu)
	{
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.doc_detail_menu, orshortmenu);

		return super.onCreateOptionsMenu(orshortmenu);
	}

	@Override
	public void onCallFailed(CallError error)
	{
		// Hide progress indicator
		isDownloadingForPreview = false;
		jobXprManagerForPreview = null;
		onAppProgressStop();
		SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_UNABLE_CONNECT_SERVER));
	}

	@Override
	public void onFileRetrieved(File file)
	{
		// Hide progress indicator
		onTaskFinish();
		// onTaskFinish above runs even when the result is dropped, so the progress state is always
		// cleared.
		if(!isDestroyed)
		{
			if(tempFiles == null)
			{
				tempFiles = new ArrayList<>();
			}
			// Recorded so clearTempFiles deletes it in onMAMDestroy.
			tempFiles.add(file);
			// The MIME type comes from the first part. Only single-part jobs reach preview, so
			// that part is the one that was downloaded.
			AppUtils.openFile(DocumentDetailsActivity.this, file, AppUtils.getMimeType(this, jobParts.get(0).getFileExtension()));
		}
	}

	@Override
	public void onJobPartSessionRetrieved(List jobParts)
	{
		if (!isDestroyed)
		{
			// Hide progress indicator
			onAppProgressStop();

			// A null or empty session list shows the "no print history" view instead of the list.
			if ((null != jobParts)&& (jobParts.size() != 0))
			{
				// Empty view
				showEmptyView(false);
				ArrayList<JobSummaryInfo> jobSummaryInfo = convertToJobSummaryInfoList(jobParts);
				JobSummaryAdapter jobSummaryAdapter = new JobSummaryAdapter(jobSummaryInfo);
				jobSummaryList.setAdapter(jobSummaryAdapter);
				jobSummaryList.setLayoutManager(new LinearLayoutManager(DocumentDetailsActivity.this));
			}
			else
			{
				showEmptyView(true);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == R.id.doc_menu_print)
		{
			cancelPreviewDownload();
			// Ids come from every part of the job, not only the parts named in the intent.
			startPrintJobActivity(job, getJobPartIds(job));
			return true;
		}

		Log.i(TAG, "Not handled MenuItem=" + item.getTitle());
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 5 is the request code viewDocument uses for the storage permission, so the two values
		// must match.
		if (requestCode == 5)
		{
			// Check if the only required permission has been granted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				preview();
			}
			else
			{
				// Check if the user denied permission with "Don't ask again"
				PermissionHelper.handlePermissionResult(this, requestCode);
			}
		}
	}

	@Override
	public void onTaskFailed(ServiceRequestType taskObject, TaskError2 taskError)
	{
		onAppProgressStop();
		showEmptyView(true);
	}

	@Override
	public void onTaskFinish()
	{
		isDownloadingForPreview = false;
		jobXprManagerForPreview = null;
		onAppProgressStop();
	}

	@Override
	public void onTaskStart(ServiceRequestType taskObject)
	{
		onAppProgressStart();
	}

	@Override
	public void onTaskStart()
	{
		isDownloadingForPreview = true;
		onAppProgressStart();
	}

	// ---------------------------------- UI

	/**
	 * Initializes job's details in UI
	 * 
	 */
	private void initJobDetails()
	{
		JobCell jobCellItem;

		// If multi - doc use icon
		if(!jobParts.isEmpty())
		{
			// More than one part shows a folder icon and the job name. A single part shows its own
			// file name and an icon chosen from it.
			if(jobParts.size() > 1)
			{
				jobCell.setIcon(R.drawable.xglyph_folder_file_48);
				jobCell.setName(job.getName());
			}
			else
			{
				//Set the file name based on the type of JobItem
				jobCell.setIcon(jobParts.get(0).getFileName());
				jobCell.setName(jobParts.get(0).getFileName());
			}

			jobCellItem = jobCell;
			jobCellItem.setSubmissionDate(job.getSubmissionDate());
			jobCellItem.setExpirationDate(jobParts.get(0).getExpirationDate());
		}
		else
		{
			// finish() does not return from onMAMCreate. The rest of it still runs, and
			// getJobPartSession then skips the fetch because the list is empty.
			setResult(Activity.RESULT_CANCELED);
			finish();
			Log.e(TAG, "Failed to init Job Details - JOBP not available.");
		}
	}

	/**
	 * true hides the title and the list and shows the empty text; false does the reverse.
	 */
	private void showEmptyView(boolean show)
	{
		// No job parts for Job
		printedOnTitleText.setVisibility(show ? View.GONE : View.VISIBLE);
		jobSummaryList.setVisibility(show ? View.GONE : View.VISIBLE);
		noPrintHistoryText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// ---------------------------------- End of UI

	// --------------------------- Helpers

	/**
	 * Retrieves print session statuses for all job parts in background
	 *
	 * @param jobPartId
	 *            job part identifier to retrieve status
	 *
	 */
	private void getJobPartSession(String jobPartId)
	{
		MobilePrintApplication application = AppUtils.getApplication(DocumentDetailsActivity.this);
		JobManager manager = new JobManager(application.getRestService(), null);
		manager.fetchJobStatus(jobPartId, this);
	}

	/**
	 * If Job contains multiple documents - view option disabled for now
	 * 
	 * If Job has single items - view option enabled only for supported
	 * extensions
	 *
	 */
	private void viewDocument()
	{
		// Multi-part jobs ignore the tap.
		if (!hasMultiDoc)
		{
			// Below API 33 the storage write permission is needed before downloading. From API 33
			// on, it is not requested.
			if(Build.VERSION.SDK_INT<33)
			{
				if(PermissionHelper.isPermissionDenied(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
				}
				else
				{
					preview();
				}
			}
			else
			{
				preview();
			}
		}
	}

	/**
	 * This method will download the current selected document to preview
	 */
	private void preview()
	{
		// Prepare item for preview
		JobPart itemForPreview = jobParts.get(0);
		String fileName = itemForPreview.getFileName();
		String jobPartId = itemForPreview.getId();

		// Despite its name, this holds the MIME type for the extension, which
		// isDefaultAppAvailable takes.
		String filePath = AppUtils.getMimeType(DocumentDetailsActivity.this, itemForPreview.getFileExtension());
		// check is default application available to preview file
		boolean isAppAvailable = AppUtils.canOpenFile(DocumentDetailsActivity.this, fileName, filePath);

		// Check is external storage exists
		boolean isExternalStorageExists = AppUtils.isExternalStorageAvailable();

		boolean isPreviewAvailable = application.getCloudUser().isPreviewEnabled() && AppUtils.isPreviewSupported(this, itemForPreview.getFileExtension());

		// First time for file extension default app for preview must be
		// selected
		if (isAppAvailable)
		{
			if (!isExternalStorageExists)
			{
				SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_NO_STORAGE_CARD);
			}
			else
			{
				SnackbarHelper.showLongMessageSnackbar(this, getString(R.string.SDE_DOWNLOADING));
				// A new download starts only when none exists or the last one was cancelled.
				// Tapping again mid-download only repeats the snackbar.
				if ((jobXprManagerForPreview == null)|| jobXprManagerForPreview.isDownloadCancelled())
				{
					// Undoes the flag set by cancelPreviewDownload so this download's file is
					// opened.
					isDestroyed = false;
					jobXprManagerForPreview = new JobManager(application.getRestService(), AppContainer.getInstance().getCacheHelper());
					jobXprManagerForPreview.downloadJobPart(jobPartId, fileName, this);
				}
			}
		}
		else
		{
			if(isPreviewAvailable)
			{
				// Check if file extension supported for preview, if yes - open in
				// build-in preview activity
				AppLauncher.openPreview(this, jobPartId);
			}
			else
			{
				SnackbarHelper.showLongResourceSnackbar(this, R.string.SDE_NO_APPLICATIONS_FOUND);
			}
		}
	}

	private void cancelPreviewDownload()
	{
		// Does nothing unless a preview download is running. The order matters: mark the result to
		// be dropped, cancel, then clear the progress state.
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
	 * Converts job information from 'JobSession' to 'JobSummaryInfo'
	 * representation
	 *
	 * @param jobsToConvert
	 *            job session information to be converted
	 * @return job information list
	 */
	private ArrayList<JobSummaryInfo> convertToJobSummaryInfoList(List<JobSession> jobsToConvert)
	{
		ArrayList<JobSummaryInfo> jobSummaries = new ArrayList<JobSummaryInfo>();
		JobSummaryInfo jobSummaryInfo = null;
		for (JobSession job : jobsToConvert)
		{
			// Null sessions are skipped, so the result can be shorter than the input.
			if (job != null)
			{
				jobSummaryInfo = new JobSummaryInfo(job);
				jobSummaries.add(jobSummaryInfo);
			}
		}
		return jobSummaries;
	}

	/**
	 * Retrieves job parts ids for specified jobs
	 * 
	 * @param job
	 *            to retrieve ids for
	 * @return list of job parts identifiers
	 */
	private ArrayList<String> getJobPartIds(Job job)
	{
		ArrayList<String> jobPartIds = new ArrayList<String>();
		for (JobPart jobPart : job.getJobParts())
		{
			jobPartIds.add(jobPart.getId());
		}
		return jobPartIds;
	}

	/**
	 * Starts print job activity
	 *
	 * @param job
	 *            to be printed
	 * @param jobPartsIds
	 *            job parts identifiers which should be printed
	 * 
	 */
	private void startPrintJobActivity(Job job, ArrayList<String> jobPartsIds)
	{
		AppLauncher.openUploadedJob(this, job.get_id(), jobPartsIds);
	}

	/**
	 * This method gets a job parts id from bundle passed from job list activity
	 * @param intent
	 */
	private void processIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();

		if (bundle != null)
		{
			// Create job item for job id if available
			if (bundle.containsKey(JOB_ID) && bundle.containsKey(JOB_PARTS))
			{
				int jobId = bundle.getInt(JOB_ID);
				job = JobManager.getJobByNumericId(AppContainer.getInstance().getCacheHelper(), jobId);
				ArrayList<String> jobPartIds = bundle.getStringArrayList(JOB_PARTS);
				jobParts = new ArrayList<>();
				if(jobPartIds != null && job != null)
				{
					for(String id : jobPartIds)
					{
						if (job.getJobPart(id) != null)
						{
							jobParts.add(job.getJobPart(id));
						}
					}
				}

				// Counts only the part ids that resolved on the job.
				if (jobParts.size()> 1)
				{
					hasMultiDoc = true;
				}
			}
			else
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		}
		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * If the existing job parts has only one job part, it starts the session
	 * calling with the job part's id. Otherwise it queries the session using
	 * the job id
	 */
	private void getJobPartSession()
	{
		// Multi-part jobs are queried by job id and a single part by its part id. With no parts,
		// no query is made.
		if (hasMultiDoc)
		{
			this.getJobPartSession(job.getJobId());
		}
		else
		{
			if(!jobParts.isEmpty())
			{
				this.getJobPartSession(jobParts.get(0).getId());
			}
		}
	}

	/**
	 * Clear any temporary created files
	 */
	private void clearTempFiles()
	{
		// Missing files are skipped, and a failed delete is ignored.
		if(tempFiles != null && !tempFiles.isEmpty())
		{
			for(File item : tempFiles)
			{
				if(item != null && item.exists())
				{
					item.delete();
				}
			}
		}
	}

	// --------------------------- End of Helpers

	// --------------------------- Lifecycle

	@Override
	public void onMAMCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content view is set, so it comes before the
		// super call.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onMAMCreate(savedInstanceState);

		// Set toolbar title
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setTitle(R.string.SDE_PRINT_JOB1);
		}
		noPrintHistoryText = findViewById(R.id.empty_document_list);
		printedOnTitleText = findViewById(R.id.title);
		jobSummaryList = findViewById(R.id.document_history);
		jobCell = (JobCell)findViewById(R.id.doc_info);
		
		// The intent must be parsed first: initJobDetails and getJobPartSession read job, jobParts
		// and hasMultiDoc.
		processIntent(getIntent());
		
		initJobDetails();
		getJobPartSession();

		jobCell.setOnClickListener(v -> {
			viewDocument();
		});

		// Track screen event
		AppContainer analytics = AppContainer.getInstance().getAnalytics();
		analytics.trackEvent("screen_document_details", DocumentDetailsActivity.class.getSimpleName());
	}

	@Override
	public void onMAMDestroy()
	{
		cancelPreviewDownload();
		super.onMAMDestroy();
		// Set after super so download callbacks arriving later drop their file.
		isDestroyed = true;
		clearTempFiles();
	}

	@Override
	public void onMAMResume()
	{
		super.onMAMResume();
	}

	// --------------------------- End of Lifecycle

	@Override
	@Deprecated
	public void onMAMCompanyPortalRequired(String message)
	{
		CompanyPortalHelper.showCompanyPortalRequired(this, message);
	}

	@Override
	public void onMAMCompanyPortalRequired(String message, String intent)
	{
		CompanyPortalHelper.handleCompanyPortalRequired(this, message, intent);
	}
}
