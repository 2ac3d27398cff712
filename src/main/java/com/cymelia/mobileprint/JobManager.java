/*
 * Coordinates print-job work between a remote REST service and a local ORMLite cache. Most public
 * methods build an anonymous listener, start a task on its executor, and have the listener pass
 * events to the caller's listener; start and failure events are passed on only when their
 * ServiceRequestType matches the operation. Jobs reported after an upload are written to the cache
 * in a transaction before the caller sees them, and fetched job lists are stored through
 * StoreToCacheTask. Cached lists are read back under the shared queryKey field. A download streams
 * a job part into an inner task that writes it to the download directory, and downloadTask keeps
 * the last download so it can be cancelled.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import cache.CacheDbHelper;
import cache.Query;
import cache.QueryKey;
import cache.ReadJobsCallable;
import cache.StoreJobCallable;
import cache.StoreJobsCallable;
import cache.StoreToCacheTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.cymelia.mobileprint.models.devices.Device;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.jobs.Job;
import com.cymelia.mobileprint.models.jobs.JobPart;
import com.cymelia.mobileprint.models.jobs.PrintedJob;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import xerox.cloudprint.RestService;

/**
 * Maneja la lógica relacionada con las operaciones de un trabajo. 
 * Envia peticiones al servicio <code>RestService</code> para ejecucion.
 */
public class JobManager extends CachedPrinterServiceBase {

	private final static String logTag = JobManager.class.getSimpleName(); 
	
	/**
	 * Holds only the most recently started download. Only downloadJobPart assigns it, so
	 * cancelDownload and isDownloadCancelled need a download to have been started first and always
	 * act on the latest one.
	 */
	private DownloadJobPartTask downloadTask;
	
	/**
	 * The base class keeps restService and helper, which every task and cache call in this class
	 * uses.
	 */
	public JobManager(RestService restService, CacheDbHelper helper) {
		super(restService,helper);
	}
	/**
	 * Removes the cached Job whose job_id column matches. It does nothing when the helper is null
	 * or closed. Any Throwable is logged and swallowed so the caller's delete flow goes on.
	 * deleteJob calls it when the server delete starts, before success is known.
	 */
	private void removeCachedJob2(String jobId){
		if ( helper != null && helper.isOpen() ) {
			try {
				Job j2 = JobManager.getJobById(helper, jobId);
				if ( j2 != null ){
					helper.getJobDao().delete(j2);
				}
			} catch ( Throwable e ) {
				Log.e(logTag, "ERROR - removeCachedJob(): ",e);
			}
		}
	}
	
	/**
	 * Runs StoreJobCallable in one transaction on the helper's connection source, so its writes
	 * commit or roll back together. It returns null when the helper is null or closed or the
	 * transaction throws, and loadCachedJob passes that null on to listeners.
	 */
	public static Job storeJob(Job2 job2,Query q,CacheDbHelper dbHelper){
		Job result = null;
		try {
			if ( dbHelper != null && dbHelper.isOpen() ){ 
				StoreJobCallable jobCall = new StoreJobCallable(job2,q);
				result = TransactionManager.callInTransaction(dbHelper.getConnectionSource(), jobCall);
			}
		} catch (Exception ex) {
			Log.e(logTag, "loadXprJob() query=" + q, ex);
		}
		return result;
	}
	
	/**
	 * Matches the string job_id column, not the primary key. queryForFirst gives the first
	 * matching row or null when none matches. On SQLException it logs and returns null, and the
	 * finally block logs the elapsed milliseconds on every path.
	 */
	public static Job getJobById(CacheDbHelper dbHelper,String jobId){
		long time = System.currentTimeMillis();
		try {
			Dao<Job, Integer> dao = dbHelper.getJobDao();
			QueryBuilder<Job, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("job_id", jobId);
			PreparedQuery<Job> prepare = queryBuilder.prepare();
			return dao.queryForFirst(prepare);
		} catch (SQLException e) {
			Log.e(logTag, "ERROR - GetJobById(): ",e);
			return null;
		}finally{
			Log.i("ormlite", " Extracted  jobId="+jobId+" in "+(System.currentTimeMillis() - time));
		}
	}
	
	/**
	 * Looks up by the integer primary key through queryForId, unlike getJobById, which matches the
	 * job_id column.
	 */
	public static Job getJobByNumericId(CacheDbHelper dbHelper,int jobId){
		long time = System.currentTimeMillis();
		try {
			Dao<Job, Integer>dao = dbHelper.getJobDao();
			return dao.queryForId(jobId);
		} catch (SQLException e) {
			Log.e(logTag, "ERROR - GetJobById(): ", e);
			return null;
		}finally{
			Log.i("ormlite", " Extracted  jobId="+jobId+" in "+(System.currentTimeMillis() - time));
		}
	}
	/**
	 * Finds the JobPart whose id column equals jobPartId and returns its file name. It returns
	 * null when no row matches or the query fails.
	 */
	public static String getJobPartFileName(CacheDbHelper dbHelper,String jobPartId){
		long time = System.currentTimeMillis();
		try {
			Dao<JobPart, String>dao = dbHelper.getJobPartDao();
			QueryBuilder<JobPart, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("id", jobPartId);
			PreparedQuery<JobPart> prepare = queryBuilder.prepare();
			JobPart result = dao.queryForFirst(prepare);
			return result != null ? result.getFileName() : null;
		} catch (SQLException e) {
			Log.e(logTag, "ERROR - GetJobById(): ", e);
			return null;
		}finally{
			Log.i("ormlite", " Extracted  jobId="+jobPartId+" in "+(System.currentTimeMillis() - time));
		}
	}

	/**
	 * Builds a print task but does not start it; uploadMultipleFiles attaches it to the upload so
	 * it runs afterwards. Unlike submitPrintJob, it passes no previous job id and no job parts.
	 */
	private PrintJobTask createPrintTask(DisplayableDevice device, int copies,
			List pagesPerPart, boolean printInGrayscale, boolean staple,
			int plexMode, String mediaId, String securePrintCode,
			final PrintJobListener listener) {
		final PrintJobRequest job = buildPrintRequest(device, printInGrayscale,
				staple, plexMode, copies, pagesPerPart, mediaId,securePrintCode, null);
		// With no listener the task gets a null callback. Otherwise status updates are always
		// passed on, and start and failure only for PrintJob.
		StatusCallback callback = listener != null ? 
				new StatusCallback() { // Opcional
					public void onStatusUpdated(String url, String jobId) {
						listener.onPrintJobSubmitted(url, jobId);
					}
					@Override
					public void onTaskFailed(ServiceRequestType taskType,
							TaskError2 error) {
						if(taskType == ServiceRequestType.PrintJob){
							listener.onCallFailed(new CallError(error));
						}	
					}
					@Override
					public void onTaskStart(ServiceRequestType taskType) {
						if(taskType == ServiceRequestType.PrintJob)
							listener.onTaskStart();
					}
				} : null;
		PrintJobTask task = new PrintJobTask(restService, null,
				device.getDeviceId(), job, callback);
		return task;
	}
	/**
	 * Page selections are turned into PageRange objects and jobsParts is passed through unchanged.
	 * Accounting data is added only when the accounting mode is non-zero and an accounting UI
	 * exists. In that case the device must be a Device at runtime, because of the cast.
	 */
	private PrintJobRequest buildPrintRequest(DisplayableDevice device,boolean printInGrayScale,boolean printDuplex,int nbrCopy,int plexMode,List pagesPerPart,String mediaId,String secureCode,List jobsParts){
		PrintJobRequest res = new PrintJobRequest(printInGrayScale, nbrCopy, printDuplex,plexMode, 
				toJobPartList(pagesPerPart), mediaId,secureCode,jobsParts);
		if ( device.getAccountingMode() != 0 ){
			if ( device.getAccountingUI() != null ){
				res.setAccounting(((Device)device).getAccountingUI().getAccounting());
			}
		}
		return res;
	}
	
	/**
	 * Start and failure events are passed on only when their type equals taskType. Job created,
	 * job submitted and upload failed always reach the listener. A submitted job is stored in the
	 * cache first, so the listener gets the cached Job, or null if storing failed.
	 */
	private UploadListener createUploadListener(DisplayableDevice.DeviceType deviceType,
			final PrintJobListener2 listener, ServiceRequestType taskType,
			final AppUtils.UploadCallback callback) {
		return new UploadListener() {

			@Override
			public void onTaskFailed(ServiceRequestType type, TaskError2 error) {
				if (type == taskType) {
					listener.onCallFailed(new CallError(error));
				}

			}

			@Override
			public void onJobSubmitted(Job2 job) {
				listener.onJobSubmitted(loadCachedJob(job, null), deviceType, callback);
			}

			@Override
			public void onJobCreated(String id, String jobName, Date created) {
				listener.onJobCreated(id, jobName, created, deviceType, callback);
			}

			@Override
			public void onUploadFailed(String jobId, String name, Date created) {
				listener.onUploadFailed(jobId, name, created, callback);
			}
			@Override
			public void onTaskStart(ServiceRequestType type) {
				if(type == taskType)
					listener.onTaskStart();
			}			
		};
	}

	/**
	 * Reports upload progress as a fraction.
	 */
	private UploadProgressListener createProgressListener(
			final DisplayableDevice.DeviceType deviceType, final PrintJobListener2 listener,
			final AppUtils.UploadCallback callback) {
		return new UploadProgressListener() {
			@Override
			public void onProgress(Job2 job, Long bytesSent, Long maxBytes) {
				// Casting before dividing keeps the fraction, e.g. 512 of 2048 bytes gives 0.25
				// instead of an integer 0.
				double per = (double) bytesSent / maxBytes;
				listener.onUploadProgress2(job.getJobId(), job.getName(),
						job.getDate(), per, deviceType, callback);
			}
		};
	}
	
	private void notifyCallback(final Stoppable callback) {
	}

	/**
	 * Casts each history element to JobHistoryEntry and wraps it in a PrintedJob, keeping the
	 * order; an element of another type throws ClassCastException.
	 */
	private List toPrintedJobs(List jobHistory) {
		List res = new ArrayList();
		Iterator iter = jobHistory.iterator();
		JobHistoryEntry entry;
		while (iter.hasNext()) {
			entry = (JobHistoryEntry) iter.next();
			res.add(new PrintedJob(entry));
		}
		return res;
	}
	
	/**
	 * Both callers pass a null Query.
	 */
	private Job loadCachedJob(Job2 job,Query q){
		return storeJob(job, q, helper);
	}

	/**
	 * Parses each PageSelection's first and last page strings into a PageRange, e.g. "3" and "5"
	 * become pages 3 to 5. A null list gives an empty list, and a non-numeric page string throws
	 * NumberFormatException.
	 */
	private List toJobPartList(List pageSelections) {
		List res = new ArrayList();
		if (pageSelections != null) {
			for (int i = 0; i < pageSelections.size(); ++i) {
				PageRange pr = new PageRange();
				pr.setFirstPage(Integer.parseInt(((PageSelection) pageSelections.get(i))
						.getFirstPage()));
				pr.setLastPage(Integer.parseInt(((PageSelection) pageSelections.get(i))
						.getLastPage()));
				res.add(pr);
			}
		}
		return res;
	}

	/**
	 * Escucha e informa de estado de la transaccion.
	 * 
	 * @param jobId
	 *            Identificador del trabajo
	 */
	public void acknowledgeJob(String jobId,final PrintOptionsErrorListener listener) {
		// Passes events on only when the type is Acknowledged.
		AcknowledgeListener ackListener = new AcknowledgeListener() {
			public void onAcknowledged() {
				listener.onAcknowledged();
			}
			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType == ServiceRequestType.Acknowledged){
					listener.onCallFailed(new CallError(error));
				}
				
			}
			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType == ServiceRequestType.Acknowledged)
					listener.onTaskStart();
			}
		};
		new AcknowledgeJobTask(restService, jobId, ackListener).executeOnExecutor();
	}
	/**
	 * Envia información del trabajo a la impresora para imprimirlo.
	 * 
	 * @param jobIdPrev
	 *            Identificador del trabajo previo.
	 * @param jobParts
	 *            partes del trabajo a ser impresas.
	 * @param device
	 *            Impresora a la que se enviarán los trabajos.
	 * @param numCopies
	 *            Numero de copias.
	 * @param pageSelections
	 *            Paginas para imprimir.
	 * @param printInGrayscale
	 *            Imprimir a blanco y negro
	 * @param duplex
	 *            Modo de salida unidad(Simple o Doble)
	 * @param mediaId
	 *            Corresponde al tipo de papel
	 * @param securePrintCode
	 *            Codigo de impresion segura
	 * @param postUploadCallback
	 *            Escucha del envio de la impresion
	 */
	public void submitPrintJob(String jobIdPrev, List jobParts,
			DisplayableDevice device, int numCopies, List pageSelections,
			boolean printInGrayscale, boolean duplex, int plexMode,
			String mediaId, String securePrintCode, final PrintJobListener postUploadCallback) {
		// The request carries the given job parts and the converted page selections.
		final PrintJobRequest req = buildPrintRequest(device, printInGrayscale, duplex, plexMode, numCopies, 
				pageSelections,	mediaId,securePrintCode, jobParts);
		StatusCallback callback = new StatusCallback() {
			public void onStatusUpdated(String url, String jobId) {
				postUploadCallback.onPrintJobSubmitted(url, jobId);
			}
			@Override
			public void onTaskFailed(ServiceRequestType taskType,TaskError2 error) {
				if(taskType==ServiceRequestType.PrintJob){
					postUploadCallback.onCallFailed(new CallError(error));
				}
			}
			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType==ServiceRequestType.PrintJob){
					postUploadCallback.onTaskStart();
				}
			}
		};
		// Unlike the print task made in createPrintTask, this one carries jobIdPrev and starts at
		// once.
		new PrintJobTask(restService, jobIdPrev, device.getDeviceId(),
				req, callback).executeOnExecutor();
	}

	/**
	 * Sube varios archivos y los imprime.
	 * 
	 * @param files
	 *            Archivos a ser cargados y enviados a al servidor.
	 * @param jobId
	 *            Identificador del trabajo previo.
	 * @param device
	 *            Impresora en la cual se hara el encolamiento.
	 * @param numCopies
	 *            Numero de copias.
	 * @param pageSelections
	 *            Paginas para imprimir.
	 * @param printInGrayscale
	 *            Imprimir a blanco y negro
	 * @param duplex
	 *            Modo de salida unidad(Simple o Doble)
	 * @param mediaId
	 *            Corresponde al tipo de papel
	 * @param securePrintCode
	 *            Codigo de impresion segura
	 * @param deviceType
	 *            El tipo de impresora
	 * @param listener Escucha
	 * @param postUploadCallback
	 *            Escucha de la impresion que se ejecutara luego de la carga de los archivos
	 */
	public void uploadMultipleFiles(List files, String jobId,
			DisplayableDevice device, int numCopies, List pageSelections,
			boolean printInGrayscale, boolean duplex, int plexMode,
			String mediaId, String securePrintCode, DisplayableDevice.DeviceType deviceType,
			PrintJobListener2 listener,
			PrintJobListener postUploadCallback,
			AppUtils.UploadCallback callback) {
		// Progress and finish events use the same device type and upload callback, so the caller
		// can match them to this upload.
		final UploadProgressListener progressListener = createProgressListener(
				deviceType, listener,callback);
		final UploadListener finishListener = createUploadListener(deviceType,
				listener, ServiceRequestType.UploadMultipleFiles,callback);
		final UploadFilesTask task = new UploadFilesTask(restService, files, jobId,
				progressListener, finishListener);
		// The print task is built before the upload starts and uses postUploadCallback, separate
		// from the upload listener.
		PrintJobTask printTask = createPrintTask(device, numCopies,
				pageSelections, printInGrayscale, duplex, plexMode, mediaId,
				securePrintCode, postUploadCallback);
		// The print task must be attached before executeOnExecutor so that it is in place when the
		// upload finishes.
		task.setPostUploadTask(printTask);
		task.executeOnExecutor();
	}

	/**
	 * Sube un archivo.
	 * 
	 * @param file
	 *            Archivo a cargar.
	 * @param deviceType
	 *            Tipo de impresora en donde se imprimira el trabajo
	 * @param listener
	 *            El escucha.
	 */
	public void uploadFile(File file, String jobId, final DisplayableDevice.DeviceType deviceType,
			final PrintJobListener2 listener,final AppUtils.UploadCallback callback) {
		// Passes on the same events as createUploadListener, but filters start and failure on
		// UploadFile, and no print task follows.
		final UploadListener finishListener = new UploadListener() {

			@Override
			public void onJobSubmitted(Job2 job) {
				listener.onJobSubmitted(loadCachedJob(job, null), deviceType, callback);

			}

			@Override
			public void onJobCreated(String id, String jobName, Date created) {
				listener.onJobCreated(id, jobName, created, deviceType, callback);

			}

			@Override
			public void onUploadFailed(String jobId, String name, Date created) {
				listener.onUploadFailed(jobId, name, created, callback);

			}

			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType==ServiceRequestType.UploadFile)
					listener.onCallFailed(new CallError(error));
			}

			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType==ServiceRequestType.UploadFile)
					listener.onTaskStart();
			}
		};

		final UploadProgressListener progressListener = new UploadProgressListener() {

			@Override
			public void onProgress(Job2 job, Long bytesSent, Long maxBytes) {
				// Same fraction as in createProgressListener, e.g. 1024 of 4096 bytes gives 0.25.
				double per = (double) bytesSent / maxBytes;
				listener.onUploadProgress2(job.getJobId(), job.getName(),
						job.getDate(), per, deviceType, callback);
			}
		};
		UploadFileTask task = new UploadFileTask(restService, file, jobId,
				progressListener, finishListener);
		task.executeOnExecutor();
	}

	/**
	 * Cancela la operación cuyo resultado es el archivo a ser descargado.
	 */
	public void cancelDownload() {		
		// Cancels only when the current download is not already cancelled.
		if (!this.downloadTask.isCancelled())
			this.downloadTask.cancel(true);
	}

	public void deleteJob(final String jobId,final DeleteJobCallback callback) {
		// Besides passing events for DeleteJob, it drops the job from the cache as soon as the
		// server task starts.
		DeleteJobListener removeListener = new DeleteJobListener() {
			public void onJobDeleteSuccess() {
				callback.onJobDeleteSuccess();
			}
			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType == ServiceRequestType.DeleteJob){
					callback.onCallFailed(new CallError(error));
				}
			}
			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType == ServiceRequestType.DeleteJob){
					callback.onTaskStart();
					removeCachedJob2(jobId);
				}
					
			}
		};
		new DeleteJobTask(restService, jobId, removeListener).executeOnExecutor();
	}

	/**
	 * Unlike deleteJob, it leaves the cache unchanged.
	 */
	public void deleteJobPart(String jobId, String jobPartId,final DeleteJobCallback callback) {
		DeleteJobListener removeListener = new DeleteJobListener() {
			public void onJobDeleteSuccess() {
				callback.onJobDeleteSuccess();
			}
			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType == ServiceRequestType.DeleteJobPart){
						callback.onCallFailed(new CallError(error));
				}
			}
			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType == ServiceRequestType.DeleteJobPart)
					callback.onTaskStart();
			}
		};
		new DeleteJobPartTask(restService, jobId, jobPartId, removeListener)
				.executeOnExecutor();

	}
	
	public void downloadJobPart(String jobId, final String fileName,
			final FileRetrievalListener listener) {
		// Start and failure events are passed on only for DownloadJobPart. The content stream goes
		// to a new DownloadToFileTask, which writes it under fileName and reports to the same
		// listener.
		DownloadJobPartListener jobListener = new DownloadJobPartListener() {
			
			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType == ServiceRequestType.DownloadJobPart){
					listener.onCallFailed(new CallError(error));
				}
			}

			public void onGetContent(BufferedInputStream res) {
				DownloadToFileTask task = new DownloadToFileTask(fileName,
						listener);
				task.executeTask(new InputStream[]{res});
			}
			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType == ServiceRequestType.DownloadJobPart)
					listener.onTaskStart();
			}			
		};
		// Replaces any earlier download task, so cancelling affects only this one.
		this.downloadTask = new DownloadJobPartTask(restService, jobId, jobListener);
		this.downloadTask.executeOnExecutor();
	}
	
	public void getJobHistory(final Stoppable callback) {
		// queryKey is shared instance state. getAllJobs and getJobHistory overwrite it, and
		// readJobsFromCache reads it when it runs, not when the request was made.
		this.queryKey = QueryKey.GET_JOB_HISTORY;
		// On success the callback first gets onTaskFinish, then the history converted to
		// PrintedJob objects.
		JobHistoryListener2 historyListener = new JobHistoryListener2() {
			@Override
			public void onJobHistoryFetched(List jobHistory) {
				callback.onTaskFinish();
				callback.onCallback(toPrintedJobs(jobHistory));
			}

			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType==ServiceRequestType.GetJobHistory)
					callback.onCallFailed(new CallError(error));				
				
			}

			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType==ServiceRequestType.GetJobHistory){
					callback.onTaskStart();
					notifyCallback(callback);	
				}
			}
		};
		new GetAppJobHistoryTask(restService, historyListener,"7E842BD2-B660-4524-BD6F-CB185165EF27")
				.executeOnExecutor();
	}
	
	/**
	 * The caller's listener goes straight to the task, with no filtering by type.
	 */
	public void fetchJobStatus(String jobId,JobPartSessionListener listener){
		FetchJobStatusTask task = new FetchJobStatusTask(restService,jobId,listener);
				task.executeOnExecutor();
	}

	/**
	 * Obtiene todos los trabajos.
	 */
	public void getAllJobs(final Stoppable callback) {
		// A later getJobHistory call overwrites this key before readJobsFromCache reads it.
		this.queryKey = QueryKey.GET_ALL_JOBS;
		// When the fetch starts, the cached list is loaded at once. When jobs arrive, they are
		// stored under GET_ALL_JOBS with the current time, and StoreToCacheTask reports to the
		// callback. If the helper is closed, the fetched jobs are dropped and the callback hears
		// nothing.
		JobListener jobListener = new JobListener() {
			
			@Override
			public void onJobsFetched(List jobs) {
				if(helper.isOpen()){
					// The stored Query pairs the key name with a timestamp in milliseconds.
					StoreJobsCallable storeCall = new StoreJobsCallable(helper,jobs,new Query(QueryKey.GET_ALL_JOBS.name(),System.currentTimeMillis()));
					StoreToCacheTask task = new StoreToCacheTask(storeCall,callback);
					task.executeOnExecutor(new ConnectionSource[]{helper.getConnectionSource()});	
				}
			}

			@Override
			public void onTaskFailed(ServiceRequestType taskType,
					TaskError2 error) {
				if(taskType==ServiceRequestType.RetrieveAllJobs){
					callback.onCallFailed(new CallError(error));
				}

			}

			@Override
			public void onTaskStart(ServiceRequestType taskType) {
				if(taskType==ServiceRequestType.RetrieveAllJobs){
					callback.onTaskStart();
					// The callback gets cached jobs before the network result arrives.
					readJobsFromCache(callback);
				}

			}
		};
		new RetrieveAllJobsTask(restService, jobListener).executeOnExecutor();
	}

	public boolean isDownloadCancelled() {
		return this.downloadTask.isCancelled();
	}
	/**
	 * Reads jobs stored under the current queryKey, defaulting to GET_ALL_JOBS when none is set,
	 * inside a transaction. The callback is called only for a non-empty list. A closed helper or
	 * any exception ends the read without calling it.
	 */
	public void readJobsFromCache(Stoppable callback){
		if(this.queryKey == null){
			this.queryKey = QueryKey.GET_ALL_JOBS;
		}
		if(this.helper != null && helper.isOpen()){
			try {
				ReadJobsCallable callT = new ReadJobsCallable(this.helper,this.queryKey.name());
				List jobs = TransactionManager.callInTransaction(this.helper.getConnectionSource(), callT);
				if(!jobs.isEmpty()){
					callback.onJobsLoaded(jobs);
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * doRun writes the first input stream to a file in the background, and onFinish reports that
	 * file, or a failure, to the FileRetrievalListener.
	 */
	private class DownloadToFileTask extends AsyncTaskBase {

		/**
		 * Size of each read chunk in bytes.
		 */
		private int bufferSize = 1024;
		String fileName;
		FileRetrievalListener callback;
		File downloadedFile = null;

		public DownloadToFileTask(String fileName,FileRetrievalListener listener) {
			this.fileName = fileName;
			this.callback = listener;
		}

		/**
		 * Returns null when the stream is null. An existing file with the same name is deleted
		 * first, then the data is copied in 1024-byte chunks. The input stream is closed on every
		 * path where it is not null. After an IOException, the partial file is deleted and null
		 * is returned.
		 */
		private File writeStreamToFile(InputStream is) {
			if (is != null) {
				byte[] buffer = new byte[this.bufferSize];
				FileOutputStream fos = null;
				try {
					// mkdirs creates the download directory and any missing parents.
					File downloadDir = new File(AppUtils.getDownloadDirectory());
					downloadDir.mkdirs();
					downloadDir.deleteOnExit();
					this.downloadedFile = new File(downloadDir, this.fileName);
					// Deletes a file left over with the same name, so the new download starts from
					// an empty file.
					if (this.downloadedFile.exists())
						this.downloadedFile.delete();
					fos = new FileOutputStream(this.downloadedFile);

					int readSize;
					// read returns -1 at end of stream, and only readSize bytes are written, so
					// 2500 bytes are written as 1024, 1024 and 452.
					while ((readSize = is.read(buffer)) > -1) {
						fos.write(buffer, 0, readSize);
					}
				} catch (IOException e) {
					Log.e(logTag, "getFile: ", e);
					if (this.downloadedFile != null)
						this.downloadedFile.delete();
					// Clearing the field makes notifyFileRetrieved report a failure.
					this.downloadedFile = null;
				} finally {
					try {
						// Closes the input stream first and then the file stream if one was
						// opened; a close error is only logged.
						is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						Log.e(logTag, "getFile: ", e);
					}
				}
			}

			return this.downloadedFile;
		}

		protected File retrieveFile(InputStream... res) {
			// Only the first stream is used.
			return writeStreamToFile(res[0]);
		}

		protected void notifyFileRetrieved(File result) {
			// Reports the downloadedFile field, which is the value retrieveFile returned. A failed
			// write leaves it null and is reported as a failed call.
			if (this.downloadedFile == null) {
				this.callback.onCallFailed(new CallError(new TaskError2(-2, "", null)));
				return;
			}
			this.callback.onFileRetrieved(this.downloadedFile);
		}

		protected Object doRun(Object[] params) {
			// Casts the generic parameters to the InputStream array that retrieveFile expects.
			return retrieveFile((InputStream[]) params);
		}

		protected void onFinish(Object t) {
			// The result is cast but not read, since notifyFileRetrieved checks the field instead.
			notifyFileRetrieved((File) t);
		}

	}

}
