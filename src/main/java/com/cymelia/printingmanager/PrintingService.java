package com.cymelia.printingmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.microsoft.intune.mam.client.app.MAMService;
import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.mobileprint.ServiceBinder;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Service responsible for submitting and monitoring print jobs.
 */
public class PrintingService extends MAMService implements IPPClient.IPPClientCallbacks  {
	/**
	 * Key under which each status message's Bundle carries the XeroxPrintJobInfo parcelable.
	 */
	final public static String XEROX_PRINT_SERVICE_CALLBACK_HANDLER = "XPSCallbackHandler";
	private PrintMonitor       m_PrintMonitor = null;
	private IPPClient m_IppClient = null;
	final public static String TAG = "PrintingService";

	public class LocalBinder extends ServiceBinder {
		 /**
		  * Returns this service instance, so bound clients in the same process can call it
		  * directly.
		  */
		 PrintingService getService() {
			return PrintingService.this;
		}
	}

	// Binder given to clients.
	private final IBinder m_Binder = new LocalBinder();      

	/**
	 * Sends the job status to every registered callback handler.
	 * 
	 * @param event XeroxPrintJobInfo containing data about the job status
     * @param callback Type of callback being sent
	 * 
	 */
	public static void StatusCallback(XeroxPrintJobInfo event, int callback) {
		// If we have callback handlers, notify of the state of the call back
		Log.i(TAG, "StatusCallback");
        // With no registered handlers, nothing is sent and the status is not kept.
        for (Handler handler : PrintingManager.GetCallbackHandlers())
        {
        	// A fresh Bundle per handler, so each message carries its own copy of the data.
        	Bundle data = new Bundle();
        	data.putParcelable(XEROX_PRINT_SERVICE_CALLBACK_HANDLER, event);
			// The callback code becomes the message's what field. Handlers branch on it and read
			// the job info from the Bundle.
			Message msg = handler.obtainMessage(callback);
			msg.setData(data);
            msg.sendToTarget();
		}
	}
	
	
    @Override
    public IBinder onMAMBind(Intent intent) {
        Log.i(TAG,"onBind");
        return m_Binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG,"onUnbind");
        // Unbinding stops the service. onDestroy then unbinds the IPP client and clears the print
        // queue, so unsent jobs do not outlive the last client.
        stopSelf();
        return super.onUnbind(intent);
    }
    
	/**************************************************************************************
	 *             
	 *                                       IPPClientCallbacks Implementation             
	 */
    
	/**
	 * Matches the reported job state to a tracked print job, removes it from the queue
	 * and notifies the callback handlers. Handles a variety of different states.
	 * 
	 * @param printer_uri	 Printer name stored in the job info
	 * @param job_info		 IPPPrintJobInfo which contains information about the job
	 * @param ipp_status 	 Status of the last IPP command issued
	 */
	@Override
	public void PrintJobInfoCallback(String printer_uri, IPPPrintJobInfo job_info, int ipp_status) {
		

		int job_id = job_info.JobId;
		String tracking_code = job_info.trackingCode;
		
		if (job_info.JobURI != null){
			String tmp = String.format("PrintJobInfoCallback: %s, IPP_Status: %s", job_info.toString(), ipp_status);
		}
		
		XeroxPrintJob print_job = null;
		XeroxPrintJobInfo job_info_xps = null;

		// Printer did not respond
		if (ipp_status == 1001) {
			// Every branch below follows one rule. If the report matches a tracked job, it is
			// removed from the queue, its own info is reported, and the monitor is told the
			// current job is finished. If not, info is built from the report, handlers are still
			// notified, and the monitor is left unchanged.
			print_job = m_PrintMonitor.getPrintJob(tracking_code,0, null , job_id);
			if (print_job != null) {
				removePrintJobFromQueue(print_job);
				job_info_xps = print_job.JobInfo;
				job_info_xps.PrinterName = printer_uri;
				Log.i(TAG, "JobInfo state = Printer not responding: jobInfo = "+ job_info_xps.log());
				StatusCallback(job_info_xps, 1114);
				m_PrintMonitor.setCurrentPrintJobFinished();
			} else {
				job_info_xps = getPrintJobInfo(printer_uri, job_info);
				job_info_xps.PrinterName = printer_uri;
				Log.i(TAG, "JobInfo state = Printer not responding: jobInfo = "+ job_info_xps.log());
				StatusCallback(job_info_xps, 1114);
			}
		} else {

			// A missing job state is reported the same way as a completed job.
			if (job_info.JobStatus.JobState == null) {
				print_job = m_PrintMonitor.getPrintJob(tracking_code, job_id);
				if (print_job != null) {
					removePrintJobFromQueue(print_job);
					job_info_xps = print_job.JobInfo;
					job_info_xps.PrinterName = printer_uri;
					Log.i(TAG, "JobInfo state = Completed: jobInfo = "+ job_info_xps.log());
					StatusCallback(job_info_xps, 1111);
					m_PrintMonitor.setCurrentPrintJobFinished();
				} else {
					job_info_xps = getPrintJobInfo(printer_uri, job_info);
					job_info_xps.PrinterName = printer_uri;
					Log.i(TAG, "JobInfo state = Completed: jobInfo = "+ job_info_xps.log());
					StatusCallback(job_info_xps, 1111);
				}
			} else {
				// Completed, or processing while the printer reports it is printing
				if (Integer.parseInt(job_info.JobStatus.JobState) == 9
						|| (Integer.parseInt(job_info.JobStatus.JobState) == 5 && job_info.JobStatus.JobStateReasons.contains("job-printing"))) {

					print_job = m_PrintMonitor.getPrintJob(tracking_code,9, "job-completed-successfully", job_id);
					if (print_job != null) {
						removePrintJobFromQueue(print_job);
						job_info_xps = print_job.JobInfo;
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Completed: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1111);
						m_PrintMonitor.setCurrentPrintJobFinished();
					} else {
						job_info_xps = getPrintJobInfo(printer_uri, job_info);
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Completed: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1111);

					}

				} else if ((Integer.parseInt(job_info.JobStatus.JobState) == 3)
						|| (Integer.parseInt(job_info.JobStatus.JobState) == 6)) {

					// States 3 and 6 share one lookup. A tracked job reports 1113 and takes the
					// printer URI from the report. An untracked one reports 1109 instead.
					print_job = m_PrintMonitor.getPrintJob(tracking_code,3, "none", job_id);
					if (print_job != null) {
						removePrintJobFromQueue(print_job);
						job_info_xps = print_job.JobInfo;
						job_info_xps.PrinterUri = job_info.JobPrinterURI;
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Submission successful: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps,1113);
						m_PrintMonitor.setCurrentPrintJobFinished();
					} else {
						job_info_xps = getPrintJobInfo(printer_uri, job_info);
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Pending: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1109);

					}

				} else if (Integer.parseInt(job_info.JobStatus.JobState) == 7) {
					print_job = m_PrintMonitor.getPrintJob(tracking_code,7, "job-canceled-by-user", job_id);
					if (print_job != null) {

						removePrintJobFromQueue(print_job);
						job_info_xps = print_job.JobInfo;
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Cancelled: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1112);
						m_PrintMonitor.setCurrentPrintJobFinished();
					} else {
						job_info_xps = getPrintJobInfo(printer_uri, job_info);
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Cancelled: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1112);

					}

				} else if (Integer.parseInt(job_info.JobStatus.JobState) == 5) {

					print_job = m_PrintMonitor.getPrintJob(tracking_code,5, "none", job_id);
					if (print_job != null) {
						removePrintJobFromQueue(print_job);
						job_info_xps = print_job.JobInfo;
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Processing: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1110);
						m_PrintMonitor.setCurrentPrintJobFinished();
					} else {
						job_info_xps = getPrintJobInfo(printer_uri, job_info);
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Processing: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1110);

					}

				} else if (Integer.parseInt(job_info.JobStatus.JobState) == 8) {
					// Aborted: remove the print job from the print monitor queue

					print_job = m_PrintMonitor.getPrintJob(tracking_code,8, "aborted-by-system", job_id);

					if (print_job != null) {

						removePrintJobFromQueue(print_job);
						job_info_xps = print_job.JobInfo;
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Failed to Print: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1108);
						m_PrintMonitor.setCurrentPrintJobFinished();
					} else {
						job_info_xps = getPrintJobInfo(printer_uri, job_info);
						job_info_xps.PrinterName = printer_uri;
						Log.i(TAG, "JobInfo state = Failed to Print: jobInfo = "+ job_info_xps.log());
						StatusCallback(job_info_xps, 1108);

					}

				}

			}
		}
	}	// PrintJobInfoCallback callback

	@Override
	public void ExceptionCallback(String tracking_code) {
		// Does nothing before onCreate or after onDestroy, when the monitor is null.
		if (m_PrintMonitor != null) {
			XeroxPrintJob print_job;

			// The lookup uses job id 1, not an id from the printer.
			print_job = m_PrintMonitor.getPrintJob(tracking_code,9, "job-completed-successfully", 1);
			if (print_job != null) {
				removePrintJobFromQueue(print_job);
				m_PrintMonitor.setCurrentPrintJobFinished();
			}
			// A failure status with job id -99 is always sent, whether or not a tracked job was
			// found.
			XeroxPrintJobInfo jobInfo = new XeroxPrintJobInfo(tracking_code, null, null ,null , -99, null);
			StatusCallback(jobInfo,
					1108);
		}

	}
	
    @Override
    public void CancelPrintJobCallback(int status, int job_id) {
        // Each status looks up the canceled job the same way but sends its own callback code.
        // Other status values are ignored. None of these paths marks the current job finished.
        switch(status) {
            case 1004: {
                // The lookup uses only state and job id, with no tracking code.
                XeroxPrintJob job = m_PrintMonitor.getPrintJob(7, "none", job_id);
                if (job != null) {
                    removePrintJobFromQueue(job);
                    PrintingService.StatusCallback(job.JobInfo, 1122);
                }               
                break;
            }
            case 1001:
            case 1002:
            case 1003: {
                XeroxPrintJob job = m_PrintMonitor.getPrintJob(7, "none", job_id);
                if (job != null) {
                    removePrintJobFromQueue(job);
                    PrintingService.StatusCallback(job.JobInfo, 1121);
                }               
                break;
            }
            case 1005: {
                XeroxPrintJob job = m_PrintMonitor.getPrintJob(7, "none", job_id);
                if (job != null) {
                    removePrintJobFromQueue(job);
                    PrintingService.StatusCallback(job.JobInfo, 1123);
                }               
                break;
            }
            case 1000: {
                XeroxPrintJob job = m_PrintMonitor.getPrintJob(7, "none", job_id);
                if (job != null) {
                    removePrintJobFromQueue(job);
                    PrintingService.StatusCallback(job.JobInfo, 1120);
                }               
                break;
            }
        }
    }

    /**
     * Extracts IP Address from the printer's URI and returns it. Returns null if nothing is found
     * @param job_info IPPPrintJobInfo which contains information about the job
     * @return sub : IP Address of the printer if found
     */
	private String getIPAddress(IPPPrintJobInfo job_info) {
		String sub;
		
        // A missing printer URI gives null rather than an exception.
        if (job_info.JobPrinterURI == null) {
        	return null;
        }
		final String IPADDRESS_PATTERN = 
				"(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
						+ "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
		
		Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);

		Matcher mtch=pattern.matcher(job_info.JobPrinterURI);
		if(mtch.find()){
			sub=mtch.group();
		
		} else {
			sub = null;
		}
		return sub;
	}

	/**
     * Builds information of a print job according to
     * the IPPPrintJobInfo passed as argument.

     * @param printerName printer's name
     * @param job_info IPPPrintJobInfo which contains information about the
     * job
     * @return job_info_xps : XeroxPrintJobInfo which contains information about the
     * job
     */

	private XeroxPrintJobInfo getPrintJobInfo( String printerName,
			IPPPrintJobInfo job_info) {
		
		XeroxPrintJobInfo job_info_xps;
		String ip_addr = getIPAddress(job_info);
		
		// Used when the report matches no tracked job. The IP address may be null.
		job_info_xps = new XeroxPrintJobInfo(job_info.trackingCode, job_info.JobName, printerName, ip_addr, job_info.JobId, job_info.JobPrinterURI);
		
		return job_info_xps;
	} // End getPrintJobInfo()
	
	private void removePrintJobFromQueue(XeroxPrintJob job) {
	    // Jobs without JobInfo cannot be matched in the monitor queue and are skipped.
	    if (job.JobInfo != null) {
	        m_PrintMonitor.removePrintJobFromQueue(job.JobInfo);    
	    }
	}
	
	@Override
	public void CancelScanJobCallback(int job_id, int status) {
		
	}   
    
/**************************************************************************************
 *             
 *                                       PrintingManager Implementation             
 */
    
	/**
	 * Sets a new print job in Print Monitor
	 * @param deviceInfo Local Device info containing details of the Mobile device
	 * @param inputFile Parcelable file descriptor of the documents to be printed 
	 * @param printer_uri target printer URI
	 * @param job_name Name of the target print job
	 * @param user_name username of the target user name.
	 * @param citizenMimeType Mime Type
	 * @param printSettings print settings of the target print job
	 * @param collate Collate the print job 
	 * @param callback Print Job Queue Listener to be associated with the print monitor object
	 * @param holdJob Indicates whether to hold the print job
	 * @return information about the submitted print job
	 */
	public XeroxPrintJobInfo SubmitPrintJob(
			XeroxLocalDeviceInfo deviceInfo, 
			ParcelFileDescriptor inputFile, 
			String printer_uri, 
			String job_name, 
			String user_name, 
			String citizenMimeType, 
			XeroxPrintSettings printSettings, 
			boolean collate, 
			PrintQueue.PrintJobQueueListener callback,
			boolean holdJob) {
		Log.i(TAG, "SubmitPrintJob");
		// Needs onCreate to have run, so that m_PrintMonitor is set.
		return m_PrintMonitor.SubmitPrintJob(deviceInfo, inputFile, printer_uri, job_name, user_name, citizenMimeType, printSettings, collate, callback, holdJob);
	}
 
	public void InitiateJobInfoUpdate(XeroxPrintJobInfo job_info_xps, boolean query_printer, 
			PrintMonitor.PrintJobMonitorListener listener) {
		Log.i(TAG, "InitiateJobInfoUpdate");
			m_PrintMonitor.InitiateJobInfoUpdate(job_info_xps, query_printer, listener);
	}

	/********************************************************************
	 * 
	 * 
	 * 
	 *                           lifecycle stuff
	 * 
	 * 
	 */

	@Override
	public void onCreate() {
		String mainAppName = getClass().getSimpleName();
		Log.i(TAG, "onCreate " + mainAppName);

		// Create IPPClient for obtaining job updates etc
		m_IppClient = new IPPClient(this);
		// This service is attached to receive the IPPClientCallbacks before the client is handed
		// to PrintMonitor, so job updates reach PrintJobInfoCallback.
		m_IppClient.AttachPrintingClient(this);
		m_IppClient.BindService(this);
		// Create a new PrintMonitor object
		m_PrintMonitor = new PrintMonitor(this, m_IppClient);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		// The IPP client is unbound first so no more callbacks arrive. Then the queue is cleared
		// and both references are nulled, so ExceptionCallback's null check becomes a no-op.
		if ( m_IppClient != null ) {
			m_IppClient.UnbindSerivce(this);
			m_IppClient = null;
		}
		if (m_PrintMonitor != null) {
			m_PrintMonitor.clearPrintQueue();
			m_PrintMonitor = null;
		}
		super.onDestroy();
	}
	
	
}
