package com.cymelia.printingmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintJobInfo;
import com.cymelia.printingmanager.datatypes.XeroxPrintSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * class com.cymelia.printingmanager.PrintingManager. 
 * It acts as the interface for the consumers to use the functions provided by the PrintingServiceLib.
 * Consumer need to create an object of PrintingManager.
 *
 */
public class PrintingManager
{
    private static final String TAG = PrintingManager.class.getSimpleName();
    
    private PrintingService m_Service = null;
    
    /**
     * Static, so every PrintingManager in the process shares the same handlers.
     */
    private static ArrayList<Handler> m_CallbackHandlerList = new ArrayList<Handler>();
    
    /*
     Public Status Codes
     */
    public static final int JOB_FAILED_TO_PRINT             = 1108;
    public static final int JOB_INFO_STATE_PENDING          = 1109;
    public static final int JOB_INFO_STATE_PROCESSING       = 1110;
    public static final int JOB_INFO_STATE_COMPLETED        = 1111;
    public static final int JOB_INFO_STATE_CANCELLED        = 1112;
    public static final int JOB_INFO_STATE_SUBMISSION_SUCCESSFULL        = 1113;
    public static final int JOB_INFO_STATE_PRINTER_NOT_RESPONDING = 1114;
    public static final int JOB_INFO_STATE_CONVERTING       = 1115;
    public static final int JOB_INFO_SUBMISSION_FAILED      = 1116;
    
    /**
     * Results reported for cancellation requests, kept apart from the 11xx job-state codes above.
     */
    public static final int JOB_CANCELLATION_SUCCESSFUL     = 1120;
    public static final int JOB_CANCELLATION_FAILED         = 1121;
    public static final int JOB_CANCELLATION_NOT_FOUND      = 1122;
    public static final int JOB_CANCELLATION_INVALID_CERTIFICATE = 1123;
    
    
    /**
     * Same value that PrintQueue writes into JobState when a job is handed to the listener.
     */
    public static final int JOB_INFO_PROCESSING_LOCAL       = 5;
    
    public static final String IPPS = "ipps";
    
    /**
     * Ports used by getPort and the getPrinterUri helpers. In getPrinterUri(String, int), only
     * IPPS_PORT selects ipps.
     */
    public static final int IPP_PORT = 631;
    public static final int IPPS_PORT = 443;
    
    /**
     * Only an in-process LocalBinder yields the service. Any other binder leaves m_Service null.
     * In that case the submit methods return null and InitiateJobInfoUpdate does nothing.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected( ComponentName className, IBinder service )
        {
            try
            {
            	
            	if(service instanceof PrintingService.LocalBinder)
            	{
            		PrintingService.LocalBinder binder = (PrintingService.LocalBinder) service;
            		m_Service = binder.getService();
            	}
            	else
            	{
            		Log.i( TAG, "onServiceConnected - service not instanceof LocalBinder" );
            	}
            }
            catch( Exception e )
            {
                Log.e( TAG, "onServiceConnected exception " + e.getMessage(), e );
            }
        }

        @Override
        public void onServiceDisconnected( ComponentName className )
        {
            // Called when the connection is lost. Calls made after this behave as if unbound.
            m_Service = null;
        }
    };
    
    /**
     * Constructs a PrintingManager. Consumer is required to call the constructor of PrintingManager before using printing services available in the API. 
     * @param context of the application
     * @throws Exception
     */
    public PrintingManager( Context context ) throws Exception
    {
        // A null context throws before any binding is tried.
        if (context == null)
        {	
        	throw new InvalidParameterException("parameter(s) are null");
        }

        // bindService is asynchronous, so true only means binding has started. m_Service stays
        // null after construction until onServiceConnected runs, and submits made before then
        // return null.
        boolean result = BindService(context);
        if (!result)
        {
            throw new Exception("Printing Service is not started." );
        }
    }
    
    
    /**
     * A static method to return an ArrayList of Handler objects. The list contains the Handler object that was previously added using the AddCallbackHandler(Handler handler) method.
     * @return Handler list of handlers.
     */
    public static ArrayList<Handler> GetCallbackHandlers()
    {
        return m_CallbackHandlerList;
    }

    /**
     * A utility method to decide whether the printer is SSL capable i.e. ipps.
     * Eg. With the printer URI http://www.example.com:443 , its value is true whereas for http://www.example.com:631 , its value is false
     * @param printerUri of the device for which consumer wants to check if it is SSL Capable or not
     * @return value i.e. true if the method detects that the device is SSL capable, otherwise false.
     */
    public static boolean isDeviceSSLCapable(String printerUri)
    {
        if (printerUri != null && !printerUri.isEmpty())
        {
            return (printerUri.contains(IPPS) || printerUri.contains("443"));
        }

        return false;
    }

    
    /**
     * A utility method to arrive at the correct Port number for the construction of the Printer URI.
     * 631 for ipp protocol and 443 for ipps protocol.
     * @param protocol of the destination device.
     * @return port number for the protocol
     */
    public static int getPort(String protocol)
    {
        // Anything containing "ipps" gives 443. Null, empty and everything else give 631; for
        // example "ipp" gives 631.
        int port = IPP_PORT;

        if (protocol != null && !protocol.isEmpty())
        {
            if (protocol.contains(IPPS))
            {
                port = IPPS_PORT;
            }
        }

        return port;

    }
    
    /**
     * A utility method to assist in creating the PrinterUri of the destination needed to construct a XeroxPrintJob object. The prefix of the protocol is appended and the port number is also taken into consideration
     * @param ipAddress of the destination.
     * @param port number of the destination. Consumer can make use of getPort(String protocol) method to get the port number.
     * @return Printer URI
     */
    public static String getPrinterUri(String ipAddress, int port)
    {
        if (ipAddress != null && !ipAddress.isEmpty())
        {
            if (port == IPPS_PORT)
            {
                return  "ipps://" + ipAddress + ":443/ipp/print";
            }
            else
            {
                return "ipp://" + ipAddress + ":631/ipp/print";
            }
        }
        return null;
    }


    /**
     * A utility method to assist in creating the PrinterUri of the destination needed to construct a XeroxPrintJob object. The prefix of the protocol is appended and the port number is also taken into consideration. 
     * @param ipAddress of the destination.
     * @param port number of the destination. Consumer can make use of getPort(String protocol) method to get the port number.
     * @param protocol of the destination.
     * @return Printer URI
     */
    public static String getPrinterUri(String ipAddress, int port, String protocol)
    {
        if (ipAddress != null && !ipAddress.isEmpty())
        {
            if (port == IPPS_PORT || (protocol != null && protocol.contains(IPPS)))
            {
                return  "ipps://" + ipAddress + ":443/ipp/print";
            }
            else
            {
                return "ipp://" + ipAddress + ":631/ipp/print";
            }
        }
        return null;
    }

    /**
     * Adds a Handler to the list of callback handlers returned by GetCallbackHandlers().
     * @param handler
     * @throws InvalidParameterException
     */
    public void AddCallbackHandler(Handler handler) throws InvalidParameterException
    {
        if (handler == null)
        {
            throw  new InvalidParameterException("parameter(s) are null");
        }

        // Duplicates are ignored, so each handler appears at most once.
        if (m_CallbackHandlerList != null && !m_CallbackHandlerList.contains(handler))
        {
            m_CallbackHandlerList.add(handler);
        }
    }


    /** 
     * When initiating the printing manager, consumer should pass the context of the application as parameter. This method binds the service to the context of the application.
     * @param context
     * @return true if the service is bound successfully to the application, false in case of unsuccesful outcome of the binding of service.
     * @throws InvalidParameterException
     */
    public boolean BindService(Context context) throws InvalidParameterException
    {
        // A null context throws NullPointerException here. Only the constructor checks for null
        // before calling.
        return context.bindService(new Intent(context, PrintingService.class), mConnection, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Usually when a user submits a print job, the status of the print cycle can be checked through status updates from PrintMonitor.
     * @param jobInfo object of type XeroxPrintJobInfo which the consumer can get from the SubmitPrintJob() or intialise with the required parameters such as destination uri and jobId if known.
     * @param forceUpdate boolean value to decide whether to scan the printer explicitly or not.
     * @param jobCallback object of type PrintJobMonitorListener to receive the callbacks from PrintMonitor.
     */
    public void InitiateJobInfoUpdate(XeroxPrintJobInfo jobInfo, boolean forceUpdate, PrintMonitor.PrintJobMonitorListener jobCallback)
    {
        // Does nothing while the service is not bound.
        if (m_Service != null)
        {
            m_Service.InitiateJobInfoUpdate(jobInfo, forceUpdate, jobCallback);
        }
    }

    /**
     * A method to remove the Handler added previously using the AddCallbackHandler() 
     * @param handler
     * @throws InvalidParameterException
     */
    public void RemoveCallbackHandler(Handler handler) throws InvalidParameterException
    {
        if (handler == null)
        {
            throw  new InvalidParameterException( "parameter(s) are null" );
        }

        // AddCallbackHandler keeps handlers unique, so one remove takes the handler out
        // completely.
        if (m_CallbackHandlerList.contains(handler))
        {
            m_CallbackHandlerList.remove(handler);
        }
    }

    
    /** 
     * The job is submitted to the printer using this method. The protocol of the destination doesn't matter as the PrintingLib analyzes it and sends the job using the appropriate method (i.e. ipp or ipps) 
     * @param deviceInfo is object of type XeroxLocalDeviceInfo containing information about the device such as stapling, duplex etc. Consumer should create the object and appropriate information.
     * @param documentToPrint is object of type ParcelFileDescriptor. It contains the data to be printed. The consumer needs to convert data into this format if it intends to use this method.
     * @param jobName is the name for the printing job.
     * @param documentFormat is the format of the document to be printed such as txt, pdf etc.
     * @param userId is the id of the user who is initiating the printing job.
     * @param documentName is the name of the document being printed.
     * @param printSettings is the object of XeroxPrintSettings. This is used to initialize the IPPPrintSettings object which is required for print job submission and conveying the print settings to the destination. Create the object and set the information as needed by the end user before passing the object.
     * @param continueScanForPrinter if set to true, it means the scan procedure should continue the scan and detect it. 
     * If set to false, the scan should be stopped and it will not be performed unless explicitly called by PrintMonitor.
     * @param listener of type PrintQueue.PrintJobQueueListener. The callbacks are received through this.
     * @param cloudPrintService if set to false, then this is a regular job otherwise it is a cloud print 
     * @return an object of type XeroxPrintJobInfo for further processing, or null if the service is not bound.
     * @throws InvalidParameterException
     */
    public XeroxPrintJobInfo SubmitPrintJob(XeroxLocalDeviceInfo deviceInfo, ParcelFileDescriptor documentToPrint, String jobName, String documentFormat,
                                            String userId, String documentName, XeroxPrintSettings printSettings, boolean continueScanForPrinter,
                                            PrintQueue.PrintJobQueueListener listener, boolean cloudPrintService) throws InvalidParameterException
    {
        // Argument checks run before the binding check, so invalid arguments throw even when
        // unbound.
        if ((deviceInfo == null) || (documentToPrint == null) )
        {
            throw new InvalidParameterException("some parameters are not valid!");
        }

        if (m_Service != null)
        {
            return m_Service.SubmitPrintJob(deviceInfo, documentToPrint, jobName, documentFormat,
                    userId, documentName, printSettings, continueScanForPrinter, listener, cloudPrintService);
        }

        return null;
    }
    
    
    /**
     * Consumer should call this method to unbind the PrintingService from the current application
     * @param context
     * @throws InvalidParameterException
     */
    public void UnbindSerivce(Context context) throws InvalidParameterException
    {

        if (context == null)
        {
            throw  new InvalidParameterException("parameter(s) are null");
        }

        try
        {
            if (mConnection != null)
            {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound. That exception is caught and logged, so a second call only logs.
                context.unbindService(mConnection);
                m_Service = null;
            }
        }
        catch (Exception e) 
        {
            Log.e("PRINT_MGR", "UnbindSerivce: ",  e);
        }
    }

    /** 
     * The job is submitted to the printer using this method. The protocol of the destination doesn't matter as the PrintingLib analyzes it and sends the job using the appropriate method (i.e. ipp or ipps) 
     * @param deviceInfo is object of type XeroxLocalDeviceInfo containing information about the device such as stapling, duplex etc. Consumer should create the object and appropriate information.
     * @param documentToPrint is object of type Uri. It contains the path of the file to be printed.
     * @param jobName is the name for the printing job.
     * @param documentFormat is the format of the document to be printed such as txt, pdf etc.
     * @param userId is the id of the user who is initiating the printing job.
     * @param documentName is the name of the document being printed.
     * @param printSettings is the object of XeroxPrintSettings. This is used to initialize the IPPPrintSettings object which is required for print job submission and conveying the print settings to the destination. Create the object and set the information as needed by the end user before passing the object.
     * @param continueScanForPrinter if set to true, it means the scan procedure should continue the scan and detect it. 
     * If set to false, the scan should be stopped and it will not be performed unless explicitly called by PrintMonitor.
     * @param listener of type PrintQueue.PrintJobQueueListener. The callbacks are received through this.
     * @param cloudPrintService if set to false, then this is a regular job otherwise it is a cloud print 
     * @return an object of type XeroxPrintJobInfo for further processing, or null if the service is not bound.
     * @throws InvalidParameterException
     * @throws FileNotFoundException 
     */
    public XeroxPrintJobInfo SubmitPrintJob(XeroxLocalDeviceInfo deviceInfo, Uri documentToPrint, String jobName, String documentFormat,
                                            String userId, String documentName, XeroxPrintSettings printSettings, boolean continueScanForPrinter,
                                            PrintQueue.PrintJobQueueListener listener, boolean cloudPrintService)
            throws FileNotFoundException, InvalidParameterException
    {
        // Argument checks come first. The file check runs only while bound, so an unbound manager
        // returns null even for a missing file.
        if ((deviceInfo == null) || (documentToPrint == null) )
        {
            throw new InvalidParameterException("some parameters are not valid!");
        }

        if (m_Service != null)
        {
            String file = "file".equals(documentToPrint.getScheme()) ? documentToPrint.getPath() : documentToPrint.toString();
            ParcelFileDescriptor fileDescriptor = null;
            File docFile = new File(file);

            if (docFile.exists())
            {
                // The descriptor is read-only and is handed to the service; this method does not
                // close it.
                fileDescriptor = ParcelFileDescriptor.open( docFile , ParcelFileDescriptor.MODE_READ_ONLY );
            }
            else
            {
                throw new FileNotFoundException("File does not exists!");
            }

            return m_Service.SubmitPrintJob(deviceInfo, fileDescriptor, jobName, documentFormat,
                    userId, documentName, printSettings, continueScanForPrinter, listener, cloudPrintService);
        }

        return null;
    }

}
