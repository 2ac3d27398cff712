/*
 * Acts as the application object that binds to MobileUploadService, starts uploads and print
 * submissions, and fans job callbacks out to registered listeners. doBindUploadService must run
 * first: serviceConnection stores the service, sets bound and calls the subclass hook
 * onUploadServiceBound. Until then, getUploadService throws. Listener registrations with the
 * service are retried on a Handler every 100 ms, and the upload and print methods that need the
 * service are skipped or logged. A lazily opened ORMLite cache helper is shared by every
 * JobManager created here and is released by clearCacheHelper. A jobNames map links temporary ids
 * to later ones, and onPrintJobSubmitted reads it.
 */
package com.cymelia.mobileprint.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cache.CacheDbHelper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.microsoft.intune.mam.client.app.MAMApplication;
import com.cymelia.mobileprint.AnalyticsManager;
import com.cymelia.mobileprint.ErrorDialogHelper;
import com.cymelia.mobileprint.JobRemover;
import com.cymelia.mobileprint.JobManager;
import com.cymelia.mobileprint.MamActivityCallbacks;
import com.cymelia.mobileprint.NotificationHelper;
import com.cymelia.mobileprint.PrintJobListener;
import com.cymelia.mobileprint.PrintJobManager;
import com.cymelia.mobileprint.R;
import com.cymelia.mobileprint.SubmitJobListener;
import com.cymelia.mobileprint.TaskCallbacks2;
import com.cymelia.mobileprint.CallError;
import com.cymelia.mobileprint.AppUtils;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xerox.cloudprint.RestService;

/**
 * Mobile Print Android Application.
 */
public abstract class MobileUploadApp extends MAMApplication implements PrintJobListener, SubmitJobListener {
	static String TAG = "MobileUploadApp";
	/**
	 * Both listener lists also serve as lock objects for their snapshot copies.
	 */
	private final List submitJobListeners = new ArrayList();
	private List printJobListeners;
	private CacheDbHelper cacheHelper;
	/**
	 * Created in the constructor, so retries are posted to the looper of the thread that builds
	 * the application.
	 */
	private final Handler handler;
	/**
	 * Created lazily by getJobNames; recordJobName and copyJobName fill it, and
	 * onPrintJobSubmitted reads it.
	 */
	private Map jobNames;
	private MobileUploadService uploadService;
	/**
	 * True only after a LocalBinder connection and until disconnect or unbind; submitPrintJob
	 * checks it together with uploadService.
	 */
	private boolean bound;
	private ServiceConnection serviceConnection;
	/**
	 * Both placeholders are null and are passed through as the icon and image arguments of
	 * postNotification.
	 */
	protected static final String placeholderText = null;
	protected static final Integer placeholderIcon = null;
	
	public MobileUploadApp() {
		this.printJobListeners = new ArrayList();
		this.cacheHelper = null;
		this.handler = new Handler();
		this.uploadService = null;
		this.bound = false;
		this.serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName service, IBinder binder) {
				Log.i(MobileUploadApp.TAG, "onServiceConnected t=" + System.currentTimeMillis());
				
				try {
					// Any other binder type is logged and ignored, leaving the app unbound.
					if (binder instanceof MobileUploadService.LocalBinder) {
						uploadService = ((MobileUploadService.LocalBinder) binder).getService();
						bound = true;
						// The subclass hook runs only after uploadService and bound are set, so it
						// can use the service at once.
						MobileUploadApp.this.onUploadServiceBound();
					} else {
						Log.e(MobileUploadApp.TAG, "onServiceConnected not instanceof");
					}
				} catch (Exception e) {
					Log.e(MobileUploadApp.TAG, "onServiceConnected exception " + e.getMessage());
				}
			}
			
			@Override
			public void onServiceDisconnected(ComponentName service) {
				Log.i(MobileUploadApp.TAG, "onServiceDisconnected t=" + System.currentTimeMillis());
				uploadService = null;
				bound = false;
			}
		};
	}
	
	private PrintJobListener[] getPrintJobListenersArray() {
		synchronized (this.printJobListeners) {
			List listeners = this.printJobListeners;
			// Returns a copy so callers can iterate while listeners add or remove themselves
			// without disturbing the list.
			return (PrintJobListener[]) listeners.toArray(new PrintJobListener[listeners.size()]);
		}
	}
	
	private SubmitJobListener[] getSubmitJobListenersArray() {
		synchronized (this.submitJobListeners) {
			List listeners = this.submitJobListeners;
			return (SubmitJobListener[]) listeners.toArray(new SubmitJobListener[listeners.size()]);
		}
	}
	
	/**
	 * Wraps addPublicUpload so a failed registration can reschedule itself with the same listener.
	 */
	private Runnable publicUploadRunnable(
		final TaskCallbacks2 uploadListener) {
		return new Runnable() {
			public void run() {
				MobileUploadApp.this.addPublicUpload(uploadListener);
			}
		};
	}

   private Runnable privateUploadRunnable(
           final TaskCallbacks2 uploadListener) {
      return new Runnable() {
         public void run() {
            MobileUploadApp.this.addPrivateUpload(uploadListener);
         }
      };
   }
	
	/**
	 * Throws instead of returning null; callers either catch and retry, or catch and log.
	 */
	private MobileUploadService getUploadService() throws Exception {
		if (this.uploadService == null) {
			throw new Exception(TAG + " - Upload Service is Null");
		} else {
			return this.uploadService;
		}
	}
	
	private void addPublicUpload(TaskCallbacks2 uploadListener) {
		try {
			Log.i(TAG, " adding PublicJobUpload ..");
			this.getUploadService().addPublicSiteListener(uploadListener);
			Log.i(TAG, " .. OK");
		} catch (Exception e) {
			Log.e(TAG, "getPublicUploadRunnable - .. failed - RETRY:", e);
			// Repeats every 100 ms until registration succeeds: if the bind completes at about 250
			// ms, the attempts at 0, 100 and 200 ms fail and the one near 300 ms succeeds.
			this.postRetry(this.publicUploadRunnable(uploadListener));
		}
	}

   public void addPrivateUpload(TaskCallbacks2 uploadListener) {
      try {
         Log.i(TAG, " adding PrivateJobUpload ..");
         this.getUploadService().addUploadListener(uploadListener);
         Log.i(TAG, " .. OK");
      } catch (Exception e) {
         Log.e(TAG, "getUploadRunnable - .. failed - RETRY:", e);
         // Same 100 ms retry cycle as the public upload, using the private listener list of the
         // service.
         this.postRetry(this.privateUploadRunnable(uploadListener));
      }
   }
	
	private void postRetry(Runnable runnable) {
		this.handler.postDelayed(runnable, 100L);
	}
	
	protected CacheDbHelper getCacheHelper() {
		// Obtained once from OpenHelperManager and reused until clearCacheHelper releases it and
		// nulls the field.
		if (this.cacheHelper == null) {
			this.cacheHelper = OpenHelperManager.getHelper(this, CacheDbHelper.class);
		}
		
		return this.cacheHelper;
	}
	
	abstract MobilePrintApplication getPrintApplication();
	
	public abstract RestService getRestService();
	
	/**
	 * Synchronized so that concurrent first calls create only one map.
	 */
	public synchronized Map getJobNames() {
		if (this.jobNames == null) {
			this.jobNames = new HashMap();
		}
		
		return this.jobNames;
	}
	
	public void uploadDocument(
		String fileId, String jobName, String deviceId, List filePaths,
		String deviceName, Date uploadTime, boolean islocked, String password) {
		// A zero-progress notification keyed by job name and file id appears before the job is
		// submitted.
		NotificationHelper.getInstance(this)
			.postProgress(jobName, fileId, 0.0, "", this.getString(R.string.SDE_PROCESSING1));
		PrintJobManager.create(this.getPrintApplication())
			.submitJob(deviceId, jobName, filePaths, deviceName, uploadTime, islocked, password, this);
	}
	
	public void submitPrintJob(String fileId, List uploadUrls, DisplayableDevice device,
		int numCopies, List jobOrigin, boolean phoneDialog, boolean sourceName, int supplierLocation,
		String chainResponse, String taskList) {
		// When the service is not bound the call returns silently: nothing is submitted and no
		// name is recorded.
		if (this.bound && this.uploadService != null) {
			JobManager jobManager = new JobManager(this.getRestService(), this.getCacheHelper());
			jobManager.submitPrintJob(fileId, uploadUrls, device, numCopies, jobOrigin, phoneDialog, sourceName,
				supplierLocation, chainResponse, taskList, this);
			this.recordJobName(fileId, taskList);
		}
		
	}
	
	/**
	 * Releases only when a helper is held, then nulls the field so the next getCacheHelper obtains
	 * a fresh one.
	 */
	protected void clearCacheHelper() {
		CacheDbHelper localcacheHelper = this.cacheHelper;
		if (localcacheHelper != null) {
			OpenHelperManager.releaseHelper();
			localcacheHelper = null;
		}
		
		this.cacheHelper = localcacheHelper;
	}
	
	public void removePrintJobListener(PrintJobListener listener) {
		// Add never stores duplicates, so a single remove drops the listener entirely.
		if (this.printJobListeners.contains(listener)) {
			this.printJobListeners.remove(listener);
		}
		
	}
	
	public void removePrivateJobProgressListener(TaskCallbacks2 refreshUploadList) {
		try {
			// Any error, including an unbound service, is logged and swallowed.
			this.getUploadService().removeUploadListener(refreshUploadList);
		} catch (Exception e) {
			Log.e(TAG, "removePrivateJobUploadProgressListener :", e);
		}
		
	}
	
	public void removePublicJobProgressListener(TaskCallbacks2 refreshUploadList) {
		try {
			this.getUploadService().removePublicSiteListener(refreshUploadList);
		} catch (Exception e) {
			Log.e(TAG, "removePublicJobUploadProgressListener :", e);
		}
		
	}
	
	public void removeSubmitJobListener(SubmitJobListener listener) {
		if (this.submitJobListeners.contains(listener)) {
			this.submitJobListeners.remove(listener);
		}
		
	}
	
	public void copyJobName(String tempId, String finalId) {
		
		// For example, after recordJobName("a.pdf", "d"), calling copyJobName("a.pdf", "T") also
		// maps "T" to "d"; an unknown tempId changes nothing.
		String name = (String) this.getJobNames().get(tempId);
		if (name != null) {
			this.getJobNames().put(finalId, name);
		}
		
	}
	
	public void uploadFile(File file, DisplayableDevice deviceId,
		List destinationUrls, Date supplierIncomingUrl, boolean supplierId, String queue) {
		// Only public print site devices are handled; any other type returns without action.
		if (deviceId.getType() == DisplayableDevice.DeviceType.PublicPrintSite) {
			try {
				PrintJobManager localprintJobManager = PrintJobManager.create(this.getPrintApplication());
				
				RestService localRestService = this.getRestService();
				String name = file.getName();
				
				// Throws here if the service is unbound; the catch below logs it and nothing is
				// uploaded.
				MobileUploadService localUploadService = this.getUploadService();
				CacheDbHelper localCacheDb = this.getCacheHelper();
				
				localprintJobManager.uploadAndSubmitJob(localRestService, file, name, destinationUrls,
					deviceId.getDeviceId(), supplierIncomingUrl, supplierId, queue, localUploadService,
					this, localCacheDb);
			} catch (Exception e) {
				Log.e(TAG, "uploadFile :", e);
			}
		}
		
	}
	
	public void uploadAndPrint(
		List files, String folderUrl, String sourceName, DisplayableDevice device,
		int numCopies, List jobUrl, boolean phoneDialog, boolean allowManualDuplex, int supplierLocation,
		String printJobId, String uploadDestination, String projectTitle,
		String IcsAddress, MamActivityCallbacks device_ics) {
		// Requires both a source name and at least one file; otherwise the caller gets a storage
		// error callback.
		if (sourceName != null && files.size() != 0) {
			String ext = sourceName.substring(sourceName.lastIndexOf(".") + 1);
			NotificationHelper.getInstance(this)
				.postNotification(this.getString(R.string.SDE_UPLOADING), sourceName, "", (String) null,
					placeholderIcon, placeholderText, true);
			// The uploading notification above is posted for any device type, but only
			// DeviceType.Device targets go on to upload.
			if (device.getType() == DisplayableDevice.DeviceType.Device) {
				
				try {
					JobManager jobManager = new JobManager(this.getRestService(), this.getCacheHelper());
					jobManager.uploadMultipleFiles(files, sourceName, device, numCopies, jobUrl, phoneDialog,
						allowManualDuplex, supplierLocation, printJobId, uploadDestination, device.getType(),
						this.getUploadService(), this, AppUtils.UploadCallback.UPLOAD_AND_PRINT);
					// Maps sourceName to uploadDestination so onPrintJobSubmitted can later copy
					// that value under the task id.
					this.recordJobName(sourceName, uploadDestination);
					
					this.getPrintApplication();
					
					// Analytics are tracked only when a project title is given; the destination
					// flag passed is whether uploadDestination is non-null.
					if (projectTitle != null) {
						AnalyticsManager.trackCapability(this, folderUrl, supplierLocation, phoneDialog, allowManualDuplex,
							uploadDestination != null, numCopies, printJobId);
					}
				} catch (Exception e) {
					Log.e(MobileUploadApp.TAG, "upload File :", e);
				}
			}
			
		} else {
			device_ics.onStorageError(R.string.SDE_COULD_NOT_OPEN2);
		}
		
	}
	
	public boolean uploadFileOnly(File file, MamActivityCallbacks dvc) {
		boolean uploaded;
		if (file != null) {
			NotificationHelper.getInstance(this)
				.postNotification(this.getString(R.string.SDE_UPLOADING), file.getName(), "", (String) null,
					placeholderIcon, placeholderText, true);
			JobManager jobManager = new JobManager(this.getRestService(), this.getCacheHelper());
			
			try {
				// The method returns true once this call returns without throwing, and false if it
				// throws, including when the service is unbound.
				jobManager.uploadFile(file, file.getName(), DisplayableDevice.DeviceType.Device, this.getUploadService(),
					AppUtils.UploadCallback.UPLOAD_ONLY);
				uploaded = true;
			} catch (Exception e) {
				Log.e(TAG, "uploadFile:", e);
				uploaded = false;
			}
		} else {
			// A null file reports a storage error to the caller and returns false.
			dvc.onStorageError(R.string.SDE_COULD_NOT_OPEN2);
			uploaded = false;
		}
		
		return uploaded;
	}
	
	@Override
	public void onCallFailed(CallError error) {
		Log.e(MobileUploadApp.TAG, "onCallFailed: Task Failed");
		
		//loop through list of upload listeners and display dialog from the first one's activity
		
		try {
			// Only the first listener that is a Fragment or an Activity shows the dialog; with no
			// such listener nothing is shown.
			for (TaskCallbacks2 listener : this.getUploadService().getUploadListeners()) {
				if (listener instanceof Fragment) {
					Activity activity = ((Fragment) listener).getActivity();
					
					ErrorDialogHelper.showError(activity, error);
					break;
				} else if (listener instanceof Activity) {
					ErrorDialogHelper.showError((Activity) listener, error);
					break;
				}
			}
		} catch (Exception e) {
			Log.e(MobileUploadApp.TAG, "onCallFailed:", e);
		}
		// Runs after the dialog attempt whatever its outcome, so the next cache access reopens the
		// helper.
		clearCacheHelper();
	}
	
	@Override
	public void onPrintJobSubmitted(String taskId, String errorResolutionMailto) {
		Job job = JobManager.getJobById(this.getCacheHelper(), taskId);
		
		// An unknown task id gives an empty job name, which is then used for the notifications and
		// copyJobName.
		String jobName = job != null ? job.getName() : "";
		
		NotificationHelper notifications = NotificationHelper.getInstance(getApplicationContext());
		notifications.removePending(taskId, jobName);
		// Copies the value recorded under the job name to the task id; a job named "a.pdf"
		// recorded with "d" makes imageId "d" below.
		this.copyJobName(jobName, taskId);
		
		String message = getString(R.string.SDE_SUBMITTED3);
		String imageId = (String) this.getJobNames().get(taskId);
		
		notifications.postNotification("", jobName, message, null, placeholderIcon, imageId, true);
		
		if (errorResolutionMailto != null) {
			// Double quotes are stripped from the value before it is handed to JobRemover.
			new JobRemover(this).removeJob(errorResolutionMailto.replaceAll("\"", ""));
		}
		
		// getPrintJobListenersArray takes this same lock, and Java monitors are reentrant, so the
		// nested acquire does not block.
		synchronized (this.printJobListeners) {
			PrintJobListener[] listeners = this.getPrintJobListenersArray();
			
			for (PrintJobListener listener : listeners) {
				listener.onPrintJobSubmitted(taskId, errorResolutionMailto);
			}
		}
		
	}
	
	@Override
	public void onSubmitJob(String cachedJob, String jobName, String folderId,
		String fileName) {
		// Listeners are called in registration order, from a snapshot of the list.
		SubmitJobListener[] listeners = this.getSubmitJobListenersArray();
		
		for (SubmitJobListener listener : listeners) {
			listener.onSubmitJob(cachedJob, jobName, folderId, fileName);
		}
		
	}
	
	@Override
	public void onTaskFinish() {
		Log.e(MobileUploadApp.TAG, "onTaskFinish: Task Finished");
	}
	
	@Override
	public void onTaskStart() {
		Log.e(MobileUploadApp.TAG, "onTaskStart: Task Started");
	}
	
	public void addPrintJobListener(PrintJobListener listener) {
		// Duplicates are ignored, so each listener is notified at most once per event.
		if (!this.printJobListeners.contains(listener)) {
			this.printJobListeners.add(listener);
		}
		
	}
	
	public void retryPrivateUpload(TaskCallbacks2 refreshUploadList) {
		// Schedules the attempt instead of running it immediately, giving the service 100 ms
		// before the first try.
		this.postRetry(this.privateUploadRunnable(refreshUploadList));
	}
	
	public void retryPublicUpload(TaskCallbacks2 refreshUploadList) {
		this.postRetry(this.publicUploadRunnable(refreshUploadList));
	}
	
	protected void recordJobName(String tempId, String finalId) {
		// Overwrites any earlier value stored for the same tempId.
		this.getJobNames().put(tempId, finalId);
	}
	
	public void addSubmitJobListener(SubmitJobListener listener) {
		if (!this.submitJobListeners.contains(listener)) {
			this.submitJobListeners.add(listener);
		}
		
	}
	
	void doBindUploadService() {
		Log.i(TAG, "doBindMobileUploadService t=" + System.currentTimeMillis());
		// Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed; the connection
		// result arrives later in serviceConnection.
		this.bindService(new Intent(this, MobileUploadService.class), this.serviceConnection, 1);
	}
	
	void doUnbindUploadService() {
		Log.i(TAG, "doUnbindMobileUploadService isBound = " + this.bound + " t=" + System.currentTimeMillis());
		// Unbinds only after a connection was recorded, so unbindService is not called for a
		// connection that never completed.
		if (this.bound) {
			this.unbindService(this.serviceConnection);
			this.bound = false;
		}
		
	}
	
	/**
	 * Invoked from onServiceConnected once the LocalBinder service has been stored.
	 */
	abstract void onUploadServiceBound();
}
