/*
 * Runs as a bound Android service that lets a printing app send IPP operations to a network
 * printer: print, get printer attributes, get job attributes, cancel and identify. Each public
 * request method fills an IPPComInfo and hands it to a fresh IPPCommunication, which starts its
 * own thread. That thread's run picks the IPP operation code and sends either over IPPS through
 * doIPPSRequest or over plain IPP through IPPResponseProcessor. Results and failures come back
 * asynchronously, either through the statically attached printing client cast to
 * IPPClientCallbacks or as Messages posted to every registered PrinterIdentificationHandler. The
 * client and the handler set are static, so all instances and threads share them.
 */
package com.cymelia.ippclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.microsoft.intune.mam.client.app.MAMService;
import com.cymelia.ippclient.IPPClient.IPPClientCallbacks;
import com.cymelia.ippclient.IPPClient.PrinterIdentificationHandler;
import com.cymelia.ippclient.coreIPP.IPPRequestBuilder;
import com.cymelia.ippclient.coreIPP.IPPResponseParser;
import com.cymelia.ippclient.coreIPP.IPPResponseProcessor;
import com.cymelia.ippclient.dataTypes.external.IPPBaseAttributes;
import com.cymelia.ippclient.dataTypes.external.IPPCancelRequest;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;
import com.cymelia.ippclient.http.HttpManager;
import com.cymelia.mobileprint.ServiceBinder;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

/**
 * Extends the managed service base class, so its lifecycle hooks are the onMAM variants; clients
 * reach the instance through LocalBinder.
 */
public class IPPService extends MAMService {
	
    private static final String TAG = "IPPService";

	public static final String IPPS = "ipps";
	/**
	 * Standard IPP port; doIPPSRequest writes the same value as a literal when it falls back to
	 * plain IPP.
	 */
	public static final int IPP_PORT = 631;
	/**
	 * HTTPS port, applied as the IPPS default by setDefaultIPPSPort.
	 */
	public static final int IPPS_PORT = 443;
	private static final boolean DUMP_PRINT_JOB_TO_SDCARD = false;
	/**
	 * Printing client set by AttachPrintingClient. Failure paths cast it to IPPClientCallbacks, so
	 * whatever is attached must implement that interface or the cast throws ClassCastException.
	 * While it is null, print, job-info and cancel failures are only logged.
	 */
	private static Object m_PrintingCallbackClassInstance = null;
	/**
	 * Receivers for printer-attribute and identify outcomes. The synchronized wrapper guards add
	 * and remove, but any iteration must still hold the set's lock, as
	 * notifyHandlerOfDeviceAttributes does.
	 */
	private static final Set<PrinterIdentificationHandler> printerIdentificationHandlers = Collections.synchronizedSet(new HashSet<PrinterIdentificationHandler>());
	
	public IPPService() {
	}

	public static Object GetPrintingAppActivity() {
		return m_PrintingCallbackClassInstance;
	}
	
	/**
	 * Returns the live set, not a copy; the lock is released on return, so callers that iterate
	 * must lock the set themselves.
	 */
	public static Set<PrinterIdentificationHandler> getIdentificationHandlers(){
        synchronized (printerIdentificationHandlers){
            return printerIdentificationHandlers;
        }
    }

    /**
     * Posts one Message per registered handler, with what set to callBackType, obj set to the
     * attributes (null on failure) and data holding the requested address and name. For example, a
     * failed handshake during Get-Printer-Attributes posts what=1005 with obj=null.
     */
    public static void notifyHandlerOfDeviceAttributes(IPPBaseAttributes deviceAttributes,
        String deviceIpAddress, String deviceName, int callBackType)
    {
        if (!getIdentificationHandlers().isEmpty()) {
            // One Bundle is shared by every message sent in this call.
            Bundle dataBundle = new Bundle();
            dataBundle.putString("REQUESTED_DEVICE_IP_ADDRESS", deviceIpAddress);
            dataBundle.putString("REQUESTED_DEVICE_NAME", deviceName);
            // Holding the set's lock for the loop stops a concurrent add or remove from throwing
            // ConcurrentModificationException mid-iteration.
            synchronized (printerIdentificationHandlers) {
            for (PrinterIdentificationHandler handler : getIdentificationHandlers()) {
                // Each handler needs its own Message, because a Message can be queued on only one
                // Handler at a time.
                Message callBackMessage = new Message();
                callBackMessage.setData(dataBundle);
                callBackMessage.what = callBackType;
                callBackMessage.obj = deviceAttributes;
                handler.sendMessage(callBackMessage);
            }
            }
        }
    }

	/**
	 * Returns the application context, or null if getApplicationContext throws; the result is
	 * handed to the request processor and the response parser.
	 */
	private Context getAppContext() {
		Context context = null;

		try {
			context = getApplicationContext();
			
			return context;
		} catch (Exception e) {
			return null;
		}
	}

	public enum Device {
		PRINTER
	};

	/**
	 * Handlers are kept in a set, so attaching the same handler twice has no extra effect; each
	 * one stays registered until it is removed.
	 */
	public void AttachIdentificationHandler(final PrinterIdentificationHandler handler){
        printerIdentificationHandlers.add(handler);
    }

    public void removeIdentificationHandler(final PrinterIdentificationHandler handler){
        printerIdentificationHandlers.remove(handler);
    }

	/**
	 * Replaces any previously attached client; only one client is held at a time, shared by all
	 * instances.
	 */
	public void AttachPrintingClient(
			Context PrintingAppActivityInstance) {
		m_PrintingCallbackClassInstance = PrintingAppActivityInstance;
	}

	/**
	 * Creates a device info object when given null, then sets its IppPort to 443 in place and
	 * returns that same object.
	 */
	public XeroxLocalDeviceInfo setDefaultIPPSPort(XeroxLocalDeviceInfo localDeviceInfo){
		if(localDeviceInfo == null){
			localDeviceInfo = new XeroxLocalDeviceInfo();
		}
		localDeviceInfo.IppPort = IPPS_PORT;
		return localDeviceInfo;
	}

	/********** Public APIs to send requests ************/
	public void SendPrintJob(XeroxLocalDeviceInfo xeroxLocalDeviceInfo,
			IPPPrintSettings ippPrintSettings, InputStream docToPrint,
			StringWriter xcptWriter, boolean IsSSLRequest, boolean deviceSSLCapable) {

		// Sends the caller's stream as is. The device name and port come from the device info, and
		// this method returns as soon as the worker thread has started.
		IPPCommunication ipp = new IPPCommunication();
		IPPCommunication.IPPComInfo ippcom = ipp.new IPPComInfo();
		ippcom.request = IPPCommunication.PRINT_JOB;
		ippcom.deviceType = Device.PRINTER;
		ippcom.docToPrint = docToPrint;
		ippcom.xcptWriter = xcptWriter;
		ippcom.printSettings = ippPrintSettings;
		ippcom.ipAddr = xeroxLocalDeviceInfo.PrinterAddress;
		// Fallback is fixed to false here, so a failed IPPS print is reported rather than retried
		// over plain IPP.
		ipp.SendRequest(xeroxLocalDeviceInfo.DeviceName, ippcom, IsSSLRequest, false, deviceSSLCapable, xeroxLocalDeviceInfo.IppPort);
	}
	
	/**
	 * Works like the stream overload but opens the file here, so a missing file throws
	 * FileNotFoundException before any thread starts.
	 */
	public void SendPrintJob(XeroxLocalDeviceInfo xeroxLocalDeviceInfo,
			IPPPrintSettings ippPrintSettings, File docToPrint,
			StringWriter xcptWriter, boolean IsSSLRequest, boolean deviceSSLCapable) throws FileNotFoundException {

		IPPCommunication ipp = new IPPCommunication();
		IPPCommunication.IPPComInfo ippcom = ipp.new IPPComInfo();
		ippcom.request = IPPCommunication.PRINT_JOB;
		ippcom.deviceType = Device.PRINTER;
		ippcom.docToPrint = new BufferedInputStream(new FileInputStream(docToPrint));
		ippcom.xcptWriter = xcptWriter;
		ippcom.printSettings = ippPrintSettings;
		ippcom.ipAddr = xeroxLocalDeviceInfo.PrinterAddress;
		ipp.SendRequest(xeroxLocalDeviceInfo.DeviceName, ippcom, IsSSLRequest, false, deviceSSLCapable, xeroxLocalDeviceInfo.IppPort);
	}

	/**
	 * The only request whose fallback flag the caller chooses. It matters only when an IPPS
	 * Get-Printer-Attributes fails, which may then retry over plain IPP on port 631. No device
	 * name is passed, so handler messages carry a null name.
	 */
	public void GetPrinterDeviceInformation(String ipAddress,
			boolean IsSSLRequest, boolean deviceSSLCapable, int ippPort,
			boolean isIPPFallBackRequired) {

		IPPCommunication ipp = new IPPCommunication();
		IPPCommunication.IPPComInfo ippcom = ipp.new IPPComInfo();
		ippcom.request = IPPCommunication.GET_PRINTER_CAPABILITIES;
		ippcom.deviceType = Device.PRINTER;
		ippcom.ipAddr = ipAddress;
		ipp.SendRequest(ippcom, IsSSLRequest, isIPPFallBackRequired,
				deviceSSLCapable, ippPort);
	}

	public void GetPrintJobInfo(String ipAddress, String requiredAttribs,
			IPPGetJobInfoSettings getJobInfoSettings, boolean IsSSLRequest,
			boolean deviceSSLCapable) {

		IPPCommunication ipp = new IPPCommunication();
		IPPCommunication.IPPComInfo ippcom = ipp.new IPPComInfo();
		ippcom.request = IPPCommunication.GET_PRINT_JOB_ATTRIBS;
		ippcom.deviceType = Device.PRINTER;
		ippcom.ipAddr = ipAddress;
		ippcom.jobInfoSettings = getJobInfoSettings;
		// requiredAttribs is passed in the device-name slot, so run stores it as
		// printerInfo.DeviceName; the port comes from the job-info settings.
		ipp.SendRequest(requiredAttribs, ippcom, IsSSLRequest, false,
				deviceSSLCapable, getJobInfoSettings.Port);
	}

	/**
	 * The port comes from localDeviceInfo and the address from the separate ipAddress argument. An
	 * IPPS failure is reported through CancelPrintJobCallback with code 1002 and the cancel
	 * request's JobId.
	 */
	public void CancelPrintJob(String ipAddress,
			XeroxLocalDeviceInfo localDeviceInfo, IPPCancelRequest cancel,
			boolean IsSSLRequest, boolean deviceSSLCapable) {

		IPPCommunication ipp = new IPPCommunication();
		IPPCommunication.IPPComInfo ippcom = ipp.new IPPComInfo();
		ippcom.request = IPPCommunication.CANCEL_PRINT_JOB;
		ippcom.deviceType = Device.PRINTER;
		ippcom.ipAddr = ipAddress;
		ippcom.cancel = cancel;
		ipp.SendRequest(ippcom, IsSSLRequest, false, deviceSSLCapable, localDeviceInfo.IppPort);
	}

	/**
	 * Identify results reach the registered handlers; over IPPS, the only failure reported is a
	 * handshake failure, with code 1005.
	 */
	public void identifyPrinter(String ipAddress, List<String> printerIdentifyAction,
			boolean IsSSLRequest, boolean deviceSSLCapable, int ippPort) {

		IPPCommunication ipp = new IPPCommunication();
		IPPCommunication.IPPComInfo ippcom = ipp.new IPPComInfo();
		ippcom.request = IPPCommunication.IDENTIFY_PRINTER;
		ippcom.deviceType = Device.PRINTER;
		ippcom.printerIdentifyAction = printerIdentifyAction;
		ippcom.ipAddr = ipAddress;
		new IPPCommunication().SendRequest(ippcom, IsSSLRequest, false, deviceSSLCapable, ippPort);
	}

    @Override
    public IBinder onMAMBind(Intent intent) {
        return m_Binder;
    }

	/**
	 * START_NOT_STICKY means the system does not recreate the service for this start if it kills
	 * the process.
	 */
	@Override
	public int onMAMStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	private final IBinder m_Binder = new LocalBinder();

	/**
	 * getService is package-private, so only code in this package can get the service from the
	 * binder.
	 */
	public class LocalBinder extends ServiceBinder {
		IPPService getService() {
			return IPPService.this;
		}
	}

	/**
	 * Stops the service once clients unbind. A later bind creates a new instance, but the handler
	 * set and the printing client carry over because they are static.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// stop this service
		stopSelf();
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
	}

	/**
	 * Carries exactly one request. initData copies its arguments into fields and starts a thread
	 * on this object, and that thread's run reads those fields. Reusing an instance for a second
	 * request would overwrite them while the first thread may still be reading.
	 */
	public class IPPCommunication implements Runnable {

		/**
		 * Request kinds stored in IPPComInfo.request, which run maps to IPP operation codes.
		 * GET_PRINT_JOBS has no case in run, so such a request sends nothing.
		 */
		public static final int GET_PRINTER_CAPABILITIES = 4;
		public static final int PRINT_JOB = 5;
		public static final int CANCEL_PRINT_JOB = 6;
		public static final int GET_PRINT_JOBS = 7;
		public static final int GET_PRINT_JOB_ATTRIBS = 8;
		public static final int IDENTIFY_PRINTER = 9;
		
		private static final String TAG = "IPPCommunication";

		/**
		 * One HTTP manager per request. The send, the response parser and the fallback path all
		 * share it, and it is closed at the end of doIPPSRequest.
		 */
		private HttpManager mHttpManager = null;
		private boolean mIsIPPFallBackRequired;
		private boolean mIsDeviceSSLCapable;
		private String mDeviceName = null;
		/**
		 * Records whether the user asked for SSL. It does not pick the transport
		 * (mIsDeviceSSLCapable does), but it gates the plain-IPP fallback and is passed to the
		 * parser.
		 */
		private boolean mSSLUserPreferenceFlag;
		private IPPComInfo mIppComInfo = null;
		/**
		 * Copied into printerInfo.IppPort by run, overwriting any port already set there.
		 */
		private int mPort;

		/**
		 * Holds everything about one request; only the fields relevant to the request kind are
		 * set, and the rest stay null.
		 */
		public class IPPComInfo {
			public int request;
			public Device deviceType;
			public String ipAddr = null;
			public File outputDir = null;
			public InputStream docToPrint = null;
			public StringWriter xcptWriter = null;
			public List<String> uris = null;
			public IPPPrintSettings printSettings = null;
			public IPPCancelRequest cancel = null;
			public IPPGetJobInfoSettings jobInfoSettings = null;
			public XeroxLocalDeviceInfo printerInfo = null;
			public List<String> printerIdentifyAction=null;
			/**
			 * Label set by run for the request kind and sent as request_string in the HTTP
			 * parameters.
			 */
			public String ippRequestString=null;
			/**
			 * Set to true when an IPPS Get-Printer-Attributes fails its TLS handshake and the
			 * request falls back to plain IPP.
			 */
			public boolean isCertificateExpired;

			public IPPComInfo(){
				isCertificateExpired = false;
			}
		}

		public IPPCommunication() {
			mHttpManager = new HttpManager();
		}

		/**
		 * Both overloads return right after starting the worker thread; results arrive through
		 * callbacks.
		 */
		public void SendRequest(String deviceName, IPPComInfo info,
				boolean IsSSLRequest, boolean isIPPFallBackRequired,
				boolean deviceSSLCapable, int port) {
			initData(deviceName, info, IsSSLRequest, isIPPFallBackRequired, deviceSSLCapable, port);
		}

		public void SendRequest(IPPComInfo info, boolean IsSSLRequest,
				boolean isIPPFallBackRequired, boolean deviceSSLCapable, int port) {
			initData(null, info, IsSSLRequest, isIPPFallBackRequired,
					deviceSSLCapable, port);
		}

		/**
		 * The fields must be assigned before start, since Thread.start makes these writes visible
		 * to the new thread.
		 */
		private void initData(String deviceName, IPPComInfo info,
				boolean IsSSLRequest, boolean isIPPFallBackRequired,
				boolean deviceSSLCapable, int port) {
			mDeviceName = deviceName;
			mIppComInfo = info;
			mSSLUserPreferenceFlag = IsSSLRequest;
			mIsIPPFallBackRequired = isIPPFallBackRequired;
			mIsDeviceSSLCapable = deviceSSLCapable;
			mPort = port;
			/*
			 * Run the communication on a new thread
			 */
			Thread com = new Thread(this);
			com.start();
		}
		
		/**
		 * Runs on the worker thread. It completes printerInfo, picks the operation code, and sends
		 * over IPPS when the device is SSL-capable or over plain IPP otherwise. Only IOException
		 * is caught here, and handleException then reports it according to the request kind.
		 */
		@Override
		public void run() {
			short IppOperation = 0;
			IPPResponseProcessor ippResponse = new IPPResponseProcessor();
			String deviceName = null;
			try {
				// Creates printerInfo when the caller did not supply one, so the lines below can
				// fill in the port, name and SSL flag.
				if (mIppComInfo != null && mIppComInfo.printerInfo == null) {
					mIppComInfo.printerInfo = new XeroxLocalDeviceInfo();
				}
				mIppComInfo.printerInfo.IppPort = mPort;
				deviceName = mDeviceName;
				mIppComInfo.printerInfo.DeviceName = deviceName;
				// SSL capability flag in communication info
				mIppComInfo.printerInfo.DeviceSSLCapable = mIsDeviceSSLCapable;
				// Request kinds do not equal operation codes; for example, CANCEL_PRINT_JOB (6)
				// sends operation 8 and IDENTIFY_PRINTER (9) sends operation 60.
				switch (mIppComInfo.request) {

				case PRINT_JOB:
					mIppComInfo.ippRequestString = "PRINT JOB";
					Log.d(TAG, "SendRequest-PRINT_JOB::SSLRequest->" + mIsDeviceSSLCapable);
					// Print-Job
					IppOperation = 2;
					// Plain IPP is chosen whenever the device is not SSL-capable, regardless of
					// the user's SSL preference.
					if (mIsDeviceSSLCapable) {
						Log.d(TAG, "SendRequest-PRINT_JOB"
								+ mIppComInfo.ipAddr);
						doIPPSRequest(IppOperation, mIppComInfo);
					} else {
						Log.d(TAG,"ipp->SendRequest-PRINT_JOB" + mIppComInfo.ipAddr);
						ippResponse.doIPPRequest(getAppContext(), IppOperation,
								deviceName, mIppComInfo, false, mHttpManager);
					}
					break;

				case GET_PRINTER_CAPABILITIES:
					mIppComInfo.ippRequestString = "GET PRINTER CAPABILITIES";
					Log.d(TAG,"SendRequest-GET_PRINTER_CAPABILITIES::SSLRequest->" + mIsDeviceSSLCapable);
					// Get-Printer-Attributes
					IppOperation = 11;

					if (mIsDeviceSSLCapable) {
						Log.d(TAG,"ipps->SendRequest-GET_PRINTER_CAPABILITIES" + mIppComInfo.ipAddr);
						doIPPSRequest(IppOperation, mIppComInfo);
					} else {
						Log.d(TAG,"ipp->SendRequest-GET_PRINTER_CAPABILITIES"+ mIppComInfo.ipAddr);	
						ippResponse.doIPPRequest(getAppContext(), IppOperation,
								deviceName, mIppComInfo, false, mHttpManager);						
					}
					break;

				case GET_PRINT_JOB_ATTRIBS:
					mIppComInfo.ippRequestString = "GET PRINT JOB ATTRIBS";
					Log.d(TAG, "SendRequest-GET_PRINT_JOB_ATTRIBS::SSLRequest->" + mIsDeviceSSLCapable);
					// Get-Job-Attributes
					IppOperation = 9;

					if (mIsDeviceSSLCapable) {
						Log.d(TAG,"ipps->SendRequest-GET_PRINT_JOB_ATTRIBS" + mIppComInfo.ipAddr);
						doIPPSRequest(IppOperation, mIppComInfo);
					} else {
						Log.d(TAG, "ipp->SendRequest-GET_PRINT_JOB_ATTRIBS" + mIppComInfo.ipAddr);
						ippResponse.doIPPRequest(getAppContext(), IppOperation, deviceName, mIppComInfo, false, mHttpManager);
					}
					break;

				case CANCEL_PRINT_JOB:
					mIppComInfo.ippRequestString = "CANCEL PRINT JOB ";
					
					// Cancel-Job
					IppOperation = 8;

					if (mIsDeviceSSLCapable) {
						Log.d(TAG,"ipps->SendRequest-CANCEL_PRINT_JOB" + mIppComInfo.ipAddr);
						doIPPSRequest(IppOperation, mIppComInfo);
					} else {
						Log.d(TAG,"ipp->SendRequest-CANCEL_PRINT_JOB" + mIppComInfo.ipAddr);
						ippResponse.doIPPRequest(getAppContext(), IppOperation,
								deviceName, mIppComInfo, false, mHttpManager);						
					}
					
					break;
					
				case IDENTIFY_PRINTER:
					mIppComInfo.ippRequestString = "IDENTIFY";
					Log.d(TAG, "SendRequest-IDENTIFY_PRINTER::SSLRequest->" + mIsDeviceSSLCapable);
					// Identify-Printer
					IppOperation = 60;

					if (mIsDeviceSSLCapable) {
						Log.d(TAG, "ipps->SendRequest-IDENTIFY_PRINTER" + mIppComInfo.ipAddr);
						doIPPSRequest(IppOperation, mIppComInfo);
					} else {
						Log.d(TAG, "ipp->SendRequest-IDENTIFY_PRINTER" + mIppComInfo.ipAddr);
						ippResponse.doIPPRequest(getAppContext(), IppOperation, deviceName, mIppComInfo, false, mHttpManager);
					}
					break;
				}
			} catch (IOException e) {
				Log.e(TAG, "run: ", e);
                handleException(mIppComInfo);
			}
		}

        /**
         * Print and job-info failures go to the printing client with their tracking code, and
         * printer-capability failures go to the handlers as code 1001. Cancel and identify
         * failures are only logged. doIPPSRequest also calls this for Get-Job-Attributes.
         */
        private void handleException(final IPPComInfo ippComInfo){
            switch(ippComInfo.request){
                case PRINT_JOB:
                    if (GetPrintingAppActivity() != null)
                    ((IPPClientCallbacks)GetPrintingAppActivity()).ExceptionCallback(ippComInfo.printSettings.trackingCode);
                    break;
                case GET_PRINTER_CAPABILITIES:
                    // 1001: unknown exception
                    notifyHandlerOfDeviceAttributes(null, ippComInfo.ipAddr, getDeviceName(ippComInfo), 1001);
                    break;
                case GET_PRINT_JOB_ATTRIBS:
                    if (GetPrintingAppActivity() != null)
                    ((IPPClientCallbacks)GetPrintingAppActivity()).ExceptionCallback(ippComInfo.jobInfoSettings.TrackingCode);
                    break;
            }
        }

        /**
         * Returns null when either the info or its printerInfo is missing.
         */
        private String getDeviceName(IPPComInfo ippComInfo){
            String deviceName = null;
            if (ippComInfo != null){
                if (ippComInfo.printerInfo != null){
                    deviceName = ippComInfo.printerInfo.DeviceName;
                }
            }
            return deviceName;
        }
		
		/**
		 * Sends the request to the printer over IPPS.
		 * @param IppOp IPP operation code
		 * @param ippComInfo communication info of the request
		 * @throws IOException 
		 */
		public void doIPPSRequest(short IppOp, IPPComInfo ippComInfo) throws IOException {
			// Builds the HTTP parameters and the IPPRequest, encodes the request into a buffer,
			// sends it and parses the reply, turning failures into callbacks by operation code.
			// Nothing is sent unless deviceType is PRINTER, which every public request method
			// sets.
			Log.d(TAG, "ipps->started::address-"+ippComInfo.ipAddr+":");
			HashMap params = new HashMap();
			params.clear();

			// These parameters tell HttpManager what to send and where; port and uri are added
			// below.
			params.put("request_string", ippComInfo.ippRequestString);
			params.put("http_method", "POST");
			params.put("dest_host", ippComInfo.ipAddr);

			IPPRequest ippReq = new IPPRequest();
			/**
			 * Setting Host name from IPPComInfo to IPPRequest
			 */
			ippReq.HostName = ippComInfo.ipAddr;

			/**
			 * Setting the operate value to IPPRequest
			 */
			ippReq.Operation = IppOp;
			ippReq.IppCancelRequest = ippComInfo.cancel;
			ippReq.IppGetJobInfoSettings = ippComInfo.jobInfoSettings;

			// Copy the capability values from the printer info
			if (ippComInfo.printerInfo != null) {
				// ResourcePath is copied only when it is set, so otherwise the request keeps its
				// own value.
				ippReq.DefaultCapability = ippComInfo.printerInfo.defaultCapabilities;
				ippReq.DeviceCapability = ippComInfo.printerInfo.DeviceCapabilities;
				if (ippComInfo.printerInfo.ResourcePath != null) {
					ippReq.ResourcePath = ippComInfo.printerInfo.ResourcePath;
				}
			}

			if(ippComInfo.printerIdentifyAction != null) {
				ippReq.PrinterIdentifyActions = ippComInfo.printerIdentifyAction;
			}
			
			// Depending on the type of device
			if (ippComInfo.deviceType == Device.PRINTER) {
				ippReq.IppPrintSettings = ippComInfo.printSettings;
				ippReq.PrinterUri = "ipps://"
						+ ippComInfo.ipAddr + ":"
						+ ippComInfo.printerInfo.IppPort
						+ "/ipp/print";
				params.put("uri", "/ipp/print");
				params.put("port",
						Integer.toString(ippComInfo.printerInfo.IppPort));
				params.put("device_ssl_capable",
						ippComInfo.printerInfo.DeviceSSLCapable);
				if (ippComInfo.docToPrint != null) {

					/**
					 * Setting the input stream to the docToPrint which is from
					 * IPPComInfo
					 */
					ippReq.DocToPrint = ippComInfo.docToPrint;
				}
				/**
				 * Added params to the inparams of IPPREquest object
				 */
				ippReq.InParams = new HashMap<>(params);
				// Holds the encoded request from the builder; for Print-Job, the document stream
				// is appended after it at send time.
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				/**
				 * In request builder we are here binding header values to the
				 * out stream
				 */
				new IPPRequestBuilder().buildResquest(ippReq, outputStream,
						ippComInfo.deviceType, ippComInfo.xcptWriter);

				try {
					InputStream ippResponseStream;
					// Waits half a second before sending; an interrupt during this wait is
					// reported to the handlers as code 1001.
					Thread.sleep(500);
					/**
					 * Header data is preparing.
					 * Sending header information and document to print in on request from Http Manager 
					 * 
					 */
					if (ippReq.Operation == 2) {
						// SequenceInputStream reads the buffered header first and then the
						// document, so the body is the attributes followed by the data, without
						// loading the whole document into memory.
						InputStream headerStream = new ByteArrayInputStream(
								outputStream.toByteArray());
						SequenceInputStream concatenatedStream = new SequenceInputStream(
								headerStream, ippReq.DocToPrint);
						/**
						 * Called HttpManager to send the print data by making concatenatedStream
						 */
						ippResponseStream = mHttpManager.printHttpRequest(params,
								concatenatedStream);
						
					} else {
						/**
						 * @parameters params,outputstream
						 * @return ipp response stream
						 * While using this ippResponseStream we can find whether the response is success or failure.
						 */
						ippResponseStream = mHttpManager.httpRequest(params,
								outputStream);
					}
					outputStream.close();
					/** Here we parse all the response data **/
					 boolean fallbackRequired=false;
					new IPPResponseParser().ParseResponse(getAppContext(), IppOp, ippReq, ippResponseStream, ippComInfo,
                        mSSLUserPreferenceFlag, fallbackRequired, mHttpManager);
					Log.d(TAG, "ipps-sucess->"+ippComInfo.ipAddr);
				} catch (IOException e) {					
					Log.d(TAG, "ipps->" + ippComInfo.ipAddr + ":IOException");

					// IOException handling is chosen by IPP operation code here, not by request
					// kind.
					if (ippReq.Operation == 2) {
						if(IPPService.GetPrintingAppActivity() != null){
							((IPPClientCallbacks)(IPPService.GetPrintingAppActivity()))
							.ExceptionCallback(ippComInfo.printSettings.trackingCode);
						}	
					} else if(ippReq.Operation == 11){

						// 1) ipps_user_preference -> false Ipp_fallback_required valid then do ipp again
						if (!mSSLUserPreferenceFlag && mIsIPPFallBackRequired) {
							// Worked case: user preference false, fallback required true, and a
							// failed handshake. The port becomes 631, isCertificateExpired becomes
							// true, and the same operation is repeated over plain IPP through
							// IPPResponseProcessor.
							Log.d(TAG, "ipps-FALLBACK-IPP->"+ippComInfo.ipAddr+":IOException");
							IPPResponseProcessor ippResponse = new IPPResponseProcessor();
							ippComInfo.printerInfo.IppPort = 631;
							if (e instanceof SSLHandshakeException) {
								ippComInfo.isCertificateExpired = true;
							}
							ippResponse.doIPPRequest(getAppContext(),	IppOp, mDeviceName,ippComInfo, false, mHttpManager);
						} else {

							// 2) ipps_user_preference -> false Ipp_fallback_required invalid then return failed
							// 3) ipps_user_preference -> true Ipp_fallback_required invalid then return failed

							if(e instanceof SSLHandshakeException) {
							    // 1005: certificate exception
							    notifyHandlerOfDeviceAttributes(null,
                                    ippComInfo.ipAddr, getDeviceName(ippComInfo), 1005);
							} else {
							    // 1002: host not available
							    notifyHandlerOfDeviceAttributes(null,
                                    ippComInfo.ipAddr, getDeviceName(ippComInfo), 1002);
							}
						}

					} else if (ippReq.Operation == 9) {
						// For Get-Job-Attributes the request kind is GET_PRINT_JOB_ATTRIBS, so
						// this reaches the printing client's ExceptionCallback with the job-info
						// tracking code.
						handleException(ippComInfo);
					} else if (ippReq.Operation == 8) {
						// 1002: host not available
						if (GetPrintingAppActivity() != null)
						((IPPClientCallbacks)GetPrintingAppActivity()).CancelPrintJobCallback(1002, ippComInfo.cancel.JobId);
					} else if(ippReq.Operation == 60){
						// Identify reports only handshake failures; any other IO error is logged
						// and nothing reaches the handlers.
						if(e instanceof SSLHandshakeException) {
                            notifyHandlerOfDeviceAttributes(null,
                                ippComInfo.ipAddr, getDeviceName(ippComInfo), 1005);
						}
					}
				} catch(InterruptedException ex) {
					Log.d(TAG, "ipps->" + ippComInfo.ipAddr + ":InterruptedException");
					notifyHandlerOfDeviceAttributes(null,
                        ippComInfo.ipAddr, getDeviceName(ippComInfo), 1001);
				} catch(Exception exp) {
					// Any other failure, including one raised while parsing, is reported to the
					// handlers as 1001 whatever the operation.
					Log.d(TAG, "ipps->" + ippComInfo.ipAddr + ":Exception");
					notifyHandlerOfDeviceAttributes(null,
                        ippComInfo.ipAddr, getDeviceName(ippComInfo), 1001);
				}
				// Runs after a success or after a failure handled by the catches above.
				mHttpManager.CloseRequestConnection();
			}
		}
	}
}
