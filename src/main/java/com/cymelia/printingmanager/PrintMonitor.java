package com.cymelia.printingmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.mobileprint.AttributeCategory;
import com.cymelia.mobileprint.AttributeEntry;
import com.cymelia.mobileprint.XcptWriter;
import com.cymelia.printercapability.supporttype.PrinterFeatureSupported;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintJob;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import java.io.StringWriter;
import java.util.List;
import java.util.UUID;

/************************************************************************************
 * 
 * Purpose:	High level manager of the print queue.
 *
 **********************************************************************************/
public class PrintMonitor 
{
	// Device job ids wrap back to 1 once they reach this value
	public static final int DEVICE_JOB_ID_LIMIT = 10000;

	// Instance variables
	private Context context;
	private PrintQueue printQueue = null;
	private IPPClient ippClient = null;
	
	/********************************************************************************
	 * Initializes the instance.
	 * 
	 * @param	contextInst		The context used to access the shared preferences
	 * @param	ippClientInst	The IPP client used by the print queue
	 * 
	 ********************************************************************************/
	public PrintMonitor(Context contextInst, IPPClient ippClientInst)
	{
		// The context is used only to read and store the device job counter in the default shared
		// preferences.
		context = contextInst;
		// The queue is built here in the constructor and shares this monitor's IPP client.
		printQueue = new PrintQueue(ippClientInst);
		ippClient = ippClientInst;
	}
	
	// Listener to handle print job monitor queries
	public interface PrintJobMonitorListener
	{
		void getPrintJobStatus(String printerAddress, String printerName,
				IPPGetJobInfoSettings infoSettings, boolean stopActiveThreads, boolean secured);
	}

	/********************************************************************************
     * Submits a print job to the queue.  If there is not an active job, the job will 
     * be processed immediately.
     * 
     * @param	device					Device to send the job to
     * @param	documentToPrint			Encapsulation of the file to print
     * @param	jobName					The job name to use
     * @param	documentName			The document name to use
     * @param	documentFormat			The document format to use
     * @param	userName				The user name to use
     * @param	printSettings			Print settings to use
     * @param	startInQueue			True if the job is to be queued, false otherwise
     * @param	listener				Callback to notify the caller about the state of
     * 									the print job
     * @param	xeroxOnlyPrintService	True if this is the Xerox only print service
     * 
     * @return	The job information about the queued job
     * 
     *******************************************************************************/
	public XeroxPrintJobInfo SubmitPrintJob(XeroxLocalDeviceInfo device, 
			ParcelFileDescriptor documentToPrint,
    		String jobName,
    		String documentName,
    		String documentFormat,
    		String userName,
    		XeroxPrintSettings printSettings, 
    		boolean startInQueue,
    		PrintQueue.PrintJobQueueListener listener, 
    		boolean xeroxOnlyPrintService) 
    {
		// Create the job
		XeroxPrintJob jobToQueue = new XeroxPrintJob();
		jobToQueue.JobName = jobName;
		jobToQueue.DocumentName = documentName;
		jobToQueue.UserId = userName;
		jobToQueue.PrinterInfo = device;
		jobToQueue.DocumentToPrint = documentToPrint;
		jobToQueue.PrintSettings = printSettings;
		jobToQueue.DocumentFormat = documentFormat;
		
		// Assign the job a unique device job number (domain of 1-9999).  If the job 
		// has a cloud device id, the device job id is pre-assigned
		if (printSettings.getCloudDeviceId()==-1)
			jobToQueue.DeviceJobId = getDeviceJobId();
		else
			jobToQueue.DeviceJobId = printSettings.getCloudDeviceId();
		
		// Get attribute list for generating XCPT headers
		List<AttributeEntry> attrList = printSettings.getAttrList();
		// Orientation is dropped before the headers are generated, so models without XCPT
		// orientation support never receive it. Only the first PageOrientation entry is removed.
		if (!new PrinterFeatureSupported().xcptOrientationSupported(device.ModelNumber))
			removeXCPTAttribute(attrList, AttributeCategory.PageOrientation);
		
		// Build XCPT headers, if necessary
		StringWriter httpHeaders = null;
		// httpHeaders stays null when no XCPT headers are needed, and the queue is given that
		// null.
		if (jobToQueue.needsXCPTHeaders())
		{
			httpHeaders = new StringWriter();
			XcptWriter writer = new XcptWriter(httpHeaders);
			writer.generate(attrList);
			
			Log.i("XeroxPrintService",httpHeaders.toString());
		}
		
		XeroxPrintJobInfo newJobInfo = new XeroxPrintJobInfo();
		newJobInfo.JobName = jobToQueue.JobName;

		// If there is not a job ID, assign a UUID to the print job
		if (printSettings.getCloudJobId()==null)
			newJobInfo.JobId = UUID.randomUUID().toString();
		else
			newJobInfo.JobId = printSettings.getCloudJobId();
		
		newJobInfo.PrinterAddress = device.PrinterAddress;
		newJobInfo.DeviceJobId = jobToQueue.DeviceJobId;
		
		// The Xerox-only print service builds the printer URI without the service name. Other
		// services include it.
		if (!xeroxOnlyPrintService)
			newJobInfo.PrinterUri = PrintingManager.getPrinterUri(device.PrinterAddress, device.IppPort, device.ServiceName);
		else
			newJobInfo.PrinterUri = PrintingManager.getPrinterUri(device.PrinterAddress, device.IppPort);
		
		// Set the job info on the job
		jobToQueue.JobInfo = newJobInfo;
		
		// Track additional data about the job
		jobToQueue.TrackingCode = newJobInfo.JobId;
		
		// Submit the job to the print queue
		return printQueue.SubmitPrintJob(jobToQueue, httpHeaders, startInQueue, listener);
    }
	
	/********************************************************************************
     * Removes a job from the print queue.
     * 
     *******************************************************************************/
	public void removePrintJobFromQueue(XeroxPrintJobInfo job)
	{
		if (printQueue!=null)
			printQueue.RemoveJob(job);
	}
	
	/********************************************************************************
     * Clears the print queue.
     * 
     *******************************************************************************/
	public void clearPrintQueue()
	{
		if (printQueue!=null)
			printQueue.clearPrintQueue();
	}
	
	/********************************************************************************
     * Flags a job as complete in the queue.
     * 
     *******************************************************************************/
	public void setCurrentPrintJobFinished()
	{
		if (printQueue!=null)
			printQueue.setCurrentJobFinished();
	}
	
	/********************************************************************************
     * Gets a job from the queue.
     * 
     * @param	clientJobId		Job ID used for job tracking
     * @param	trackingCode	Additional job tracking info
     * @param	port			The port that the print job was submitted to
     * 
     * @return	The desired print job
     * 
     *******************************************************************************/
	public XeroxPrintJob getPrintJob(int clientJobId, String trackingCode, int port)
	{
		return printQueue.getPrintJob(clientJobId, trackingCode, port);
	}
		
	/********************************************************************************
     * Gets a job from the queue.
     * 
     * @param	printerAddress		The address of the printer
     * @param	port				The port that the print job was submitted to
     * @param	trackingCode		Additional job tracking info
     * @param	clientJobId			Job ID used for job tracking
     *  
     * @return	The desired print job
     * 
     *******************************************************************************/
	public XeroxPrintJob getPrintJob(String printerAddress, int port, String trackingCode, int clientJobId)
	{
		return printQueue.getPrintJob(printerAddress, port, trackingCode, clientJobId);
	}
	
	/********************************************************************************
     * Gets a job from the queue.
     * 
     * @param	printerAddress		The address of the printer
     * @param	port				The port that the print job was submitted to
     *  
     * @return	The desired print job
     * 
     *******************************************************************************/
	public XeroxPrintJob getPrintJob(String printerAddress, int port)
	{
		return printQueue.getPrintJob(printerAddress, port);
	}
	
	/********************************************************************************
     * Initiates a job info query to the device for an update on a print job status.
     * 
     * @param	jobInfo							The job info of the job to get the status
     * 											of
     * @param	stopActiveThreads				True if all active threads should be
     * 											killed, false otherwise.
     * @param	printJobMonitorListener			Listener to use for job monitor processing
     * 
     *******************************************************************************/
    public void InitiateJobInfoUpdate(XeroxPrintJobInfo jobInfo, boolean stopActiveThreads,
    		PrintJobMonitorListener printJobMonitorListener)
    {
    	// Get the print job from the queue
        XeroxPrintJob currentPrintJob = printQueue.GetJobInfo(jobInfo);

        // If a valid job was found, dispatch the status through the callback
    	if (currentPrintJob!=null)
    		PrintingService.StatusCallback(jobInfo, currentPrintJob.JobState);
        else if (jobInfo!=null)
        {            
            // If the job info wasn't found, this job doesn't exist in the client
            IPPGetJobInfoSettings getJobInfoSettings = new IPPGetJobInfoSettings();
            // Reached only when the job is absent from the local queue. The device is then queried
            // by the device job id assigned at submission. If jobInfo is null as well, nothing is
            // reported.
            getJobInfoSettings.JobId = jobInfo.DeviceJobId;
            getJobInfoSettings.RequestingUserName = null;		// Do not send username
            // JobId is the same value SubmitPrintJob stored as the job's TrackingCode. This lets
            // the device match the query to the submitted job.
            getJobInfoSettings.TrackingCode = jobInfo.JobId;
                    
            // Query information about the job
            int urlPort = PrintingManager.getPort(jobInfo.PrinterUri);
            // The port and the secured flag both come from the stored printer URI, so the query
            // targets the endpoint the job was sent to.
            getJobInfoSettings.Port = urlPort;
            printJobMonitorListener.getPrintJobStatus(jobInfo.PrinterAddress, jobInfo.PrinterName,
            	getJobInfoSettings, stopActiveThreads, PrintingManager.isDeviceSSLCapable(jobInfo.PrinterUri));
        }
    }

    /********************************************************************************
     * Removes a given attribute type from the attribute list
     * 
     * @param	attributes	The attribute list to modify
     * @param	category	The category of the attribute to remove
     * 
     *******************************************************************************/
    private void removeXCPTAttribute(List<AttributeEntry> attributes, AttributeCategory category)
    {
    	// Find attribute to delete
    	int index = 0;
    	// The scan stops at the first entry of the category. That index is the one removed.
    	for(index = 0;index<attributes.size();index++)
    	{
    		if (attributes.get(index).category==category)
    			break;
    	}
    	
    	// Delete it from the list
    	if (index<attributes.size())
    		attributes.remove(index);
    }
    
    /********************************************************************************
     * Gets a device job ID for a job and stores the next one in the preferences.
     * 
     * @returns		A number representing the unique job id
     * 
     *******************************************************************************/
    private int getDeviceJobId()
    {
		// Returns the stored id and stores the next one, so returned ids stay within 1..9999,
		// starting at 1 when nothing is stored yet. Example: with 9999 stored, this returns 9999
		// and stores 10000. The next call sees 10000, returns 1 and stores 2.
		int newDeviceJobId;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        newDeviceJobId = prefs.getInt("deviceJobId", 1);
        
        // The limit value itself is stored but never returned. Reaching it restarts the sequence
        // at 1.
        if (newDeviceJobId<DEVICE_JOB_ID_LIMIT)
        	prefs.edit().putInt("deviceJobId", newDeviceJobId+1).apply();
        else
        {
        	newDeviceJobId = 1;
        	prefs.edit().putInt("deviceJobId", newDeviceJobId+1).apply();
        }
		return newDeviceJobId;
    }
}
