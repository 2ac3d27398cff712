/*
 * Gives callers a front end to a bound IPPService for sending, cancelling and querying print jobs
 * and for fetching printer attributes. The constructor starts binding, and until the connection
 * callback stores the service, each forwarding method silently drops its request. Identification
 * handlers are kept in a synchronized set so they can be attached whenever the service connects.
 * Each handler accepts only replies for addresses it asked about, converts the returned attributes
 * into a device-info object with capabilities and status, and reports through a weakly held
 * callback.
 */
package com.cymelia.ippclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cymelia.ippclient.dataTypes.external.IPPBaseAttributes;
import com.cymelia.ippclient.dataTypes.external.IPPCancelRequest;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrinterInformation;
import com.cymelia.printercapability.supporttype.DeviceResolution;
import com.cymelia.printercapability.supporttype.IPPParser;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;
import com.cymelia.printercapability.supporttype.XeroxPrinterCapabilities;
import com.cymelia.printercapability.supporttype.XeroxPrinterStatus;

import j$.util.DesugarCollections;
import j$.util.Objects;

import java.io.InputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class IPPClient{
	private static final String TAG = IPPClient.class.getSimpleName();
	
	/**
	 * Callbacks for print job operations.
	 */
	public static interface IPPClientCallbacks 
	{
		void PrintJobInfoCallback(String PrinterAddr, IPPPrintJobInfo result, int Status);
		void CancelScanJobCallback(int Operation, int Results);
		void CancelPrintJobCallback(int Operation, int Status);
		void ExceptionCallback(String string);
	}

	/**
	 * Null until onServiceConnected runs, and null again after a disconnect or an unbind; every
	 * forwarding method checks it first.
	 */
	private IPPService m_Service = null;// IPP Client Service

	private Context m_PrintingCallbackClassInstance;

	/**
	 * Iteration in onServiceConnected and removeIdentificationHandler locks the set explicitly,
	 * because a synchronized set only guards single calls, not iteration.
	 */
	private final Set<PrinterIdentificationHandler> identificationHandlers = DesugarCollections.synchronizedSet(new HashSet<PrinterIdentificationHandler>());

	private final ServiceConnection mConnection = new ServiceConnection() {
		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder iService) {

			try {
				// The cast requires a binder from IPPService in this process; any other binder
				// throws ClassCastException, which the catch below logs.
				IPPService.LocalBinder binder = (IPPService.LocalBinder) iService;
				m_Service = binder.getService();

				if (m_Service != null)
				{
				    // Attaches every stored handler, so handlers registered before binding
				    // finished, or before a reconnect, still receive results.
				    synchronized(identificationHandlers)
				    {
						Iterator<PrinterIdentificationHandler>it = identificationHandlers.iterator();
						while(it.hasNext())
						{
							m_Service.AttachIdentificationHandler(it.next());
						}
					}
					// The printing context is forwarded only here, so it must be set before the
					// connection is made to reach the service.
					if(m_PrintingCallbackClassInstance!=null)
						m_Service.AttachPrintingClient(m_PrintingCallbackClassInstance);
                }
			}
			catch (Exception ex)
			{
				Log.e(TAG, "Exception in onServiceConnected " + ex.getMessage(), ex);
			}
		}

		// Called when the connection with the service disconnects unexpectedly
		public void onServiceDisconnected(ComponentName className)
		{
			// Stored handlers and the printing context are kept, so a later connection attaches
			// them again.
			m_Service = null;
		}
	};

	/**
	 * Receives the outcome of an attribute request: the address and a code on failure, or the
	 * built device info and a code on success.
	 */
	public interface IPPGetDeviceAttributesCallback {
		void onGetDeviceAttributesFailure(String printerAddress, int msg);
		void onGetDeviceAttributesComplete(XeroxLocalDeviceInfo printerInfo, int msg);
	}

	/**
	 * Delivers a reply only if its address was registered with addRequestAddress, and each address
	 * is consumed by the first reply that carries it.
	 */
	public static class PrinterIdentificationHandler extends Handler
	{
		HashSet<String> requestedAddresses = new HashSet<>();

		public void addRequestAddress(String address) {
			requestedAddresses.add(address);
		}

		public void removeRequestAddress(String address) {
			requestedAddresses.remove(address);
		}

		/**
		 * Takes the third semicolon-separated field, so "A;B;C;D" gives "C"; null input or fewer
		 * than three fields give null.
		 */
		private String getModelNo(String deviceID){
			if(deviceID!=null){
				String[] fields =  deviceID.split(";");
				if(fields.length>2)
					return fields[2];
			}
			return null;
		}

		public static final String KEY_DEVICE_IP = "REQUESTED_DEVICE_IP_ADDRESS";
		public static final String KEY_DEVICE_NAME = "REQUESTED_DEVICE_NAME";

		/**
		 * Held weakly so the handler does not keep the callback's owner alive; once that owner is
		 * collected, messages are ignored.
		 */
		WeakReference<IPPGetDeviceAttributesCallback> callbackRef;
		private final String handlerTag;
		public PrinterIdentificationHandler(IPPGetDeviceAttributesCallback callback, String tag)
		{
			callbackRef = new WeakReference<>(callback);
			handlerTag = tag;
		}

		public String getTag() { return handlerTag; }

		/**
		 * The cast to IPPPrinterInformation happens before any check, so other attribute types
		 * throw here. Code 1010 selects port 631 and 1000 selects 443; any other code reports
		 * failure 1001 and stops. If a step in the first try block throws, the fields after it
		 * stay unset, but the object is still reported. If DeviceStatus is null, the second block
		 * only logs and no callback fires.
		 */
		public void parseIppInfo(IPPBaseAttributes baseAttributes, int msg, IPPGetDeviceAttributesCallback callback)
		{
			IPPParser parser = new IPPParser();
			IPPPrinterInformation printerInfo = (IPPPrinterInformation)baseAttributes;
			XeroxLocalDeviceInfo xPrinter = new XeroxLocalDeviceInfo();
			int ippPort;
			if(msg==1010) {
				ippPort = 631;
			} else {
				if(msg!=1000) {
					callback.onGetDeviceAttributesFailure(printerInfo.HostAddr, 1001);
					return;
				}
				ippPort = 443;
			}
			XeroxPrinterCapabilities xCaps = new XeroxPrinterCapabilities();
			try {
				if (xPrinter.DeviceName == null)
					xPrinter.DeviceName = printerInfo.DeviceName;
				xPrinter.PrinterAddress = printerInfo.HostAddr;
				xPrinter.ModelNumber = getModelNo(printerInfo.DeviceId);
				xPrinter.DeviceIdInfo = printerInfo.DeviceId;
				xPrinter.DeviceInfo = printerInfo.DeviceInfo;
				xPrinter.DeviceLocation = printerInfo.DeviceLocation;
				xPrinter.DeviceMakeAndModel = printerInfo.DeviceMakeAndModel;
				xPrinter.DevicePrinterDNSSDName = printerInfo.DevicePrinterDnsSdName;
				xPrinter.DeviceId = printerInfo.DeviceUUID;
				xPrinter.DevicePrinterMoreInfoManufacturer = printerInfo.DevicePrinterMoreInfoManufacturer;
				xPrinter.DeviceGeoLocation = printerInfo.DeviceGeoLocation;
				xPrinter.IppPort = ippPort;
				xCaps.DeviceOrientationDefault = printerInfo.DeviceOrientationRequestedDefault;
				xCaps.DeviceOrientationSupported = parser.GetListOfStrings(printerInfo.DeviceOrientationRequestedSupported);
				xCaps.DevicePrintColorModeDefault = printerInfo.DevicePrintColorModeDefault;
				xCaps.DevicePrintColorModeSupported = parser.GetListOfStrings(printerInfo.DevicePrintColorModeSupported);
				// The default resolution and the supported resolution list are converted only when
				// present.
				if (printerInfo.DevicePrinterResolutionDefault != null)
					xCaps.DeviceResolutionDefault = new DeviceResolution(printerInfo.DevicePrinterResolutionDefault.xRes, printerInfo.DevicePrinterResolutionDefault.yRes);

				if (printerInfo.DevicePrinterResolutionSupported != null)
					xCaps.DeviceResolutionSupported = parser.GetListOfResolution(printerInfo.DevicePrinterResolutionSupported);
				xCaps.DevicePrintQualityDefault = printerInfo.DevicePrintQualityDefault;
				xCaps.DevicePrintQualitySupported = parser.GetListOfInts(printerInfo.DevicePrintQualitySupported);
				xCaps.DeviceSidesDefault = printerInfo.DeviceSidesDefault;
				xCaps.DeviceSidesSupported = parser.GetListOfStrings(printerInfo.DeviceSidesSupported);
				xCaps.DeviceSheetCollateDefault = printerInfo.DeviceSheetCollationDefault;
				xCaps.DeviceSheetCoolateSupported = parser.GetListOfStrings(printerInfo.DeviceSheetCollationSupported);
				xCaps.DeviceMediaReady = parser.GetMediaColReady(printerInfo.DeviceMediaColReady);
				xCaps.DeviceMediaDefault = parser.GetDeviceMedia(printerInfo.DeviceMediaColDefault);
				xCaps.DeviceMediaTypeSupported = parser.GetListOfStrings(printerInfo.DeviceMediaTypeSupported);
				xCaps.DeviceMediaSourceSupported = parser.GetListOfStrings(printerInfo.DeviceMediaSourceSupported);
				xCaps.DeviceMediaColorSupported = parser.GetListOfStrings(printerInfo.DeviceMediaColorSupported);
				xCaps.DeviceMediaSizeSupported = parser.GetListOfDeviceMediaSize(printerInfo.DeviceMediaSizeSupported);
				xCaps.DeviceMediaSupported = parser.GetListOfStrings(printerInfo.DeviceMediaSupported);
				xCaps.DeviceFinishingsSupported = parser.GetListOfInts(printerInfo.DeviceFinishingsSupported);
				xCaps.DeviceOutputDocumentFormatSupported = parser.GetListOfStrings(printerInfo.DeviceOutputDocumentFormatSupported);
				// The same raw format attribute feeds both the capability list and the device's
				// PDL list.
				xPrinter.SupportedPDLs = parser.getPDLs(printerInfo.DeviceOutputDocumentFormatSupported);
				xCaps.DeviceIdentifyActionsSupported = parser.GetListOfStrings(printerInfo.mDeviceIdentifyActionsSupported);
				// Fallback: when the size attribute gave no media sizes, they are derived from the
				// general media list.
				if(xCaps.DeviceMediaSizeSupported==null||xCaps.DeviceMediaSizeSupported.size()==0)
					xCaps.DeviceMediaSizeSupported = parser.GetListOfDeviceMediaSizeFromMediaSupported(printerInfo.DeviceMediaSupported);
			}
			catch (Exception e) {
				e.getLocalizedMessage();
			}
			try {
				XeroxPrinterStatus status = new XeroxPrinterStatus();
				status.DeviceState=printerInfo.DeviceStatus.DeviceState;
				status.DeviceIsAcceptingJobs=printerInfo.DeviceStatus.DeviceIsAcceptingJobs;
				status.DeviceQueuedJobCount=printerInfo.DeviceStatus.DeviceQueuedJobCount;
				status.DeviceStateMessage=printerInfo.DeviceStatus.DeviceStateMessage;
				status.DeviceStateReasons=printerInfo.DeviceStatus.DeviceStateReasons;
				xPrinter.DeviceStatus=status;
				xPrinter.DeviceCapabilities=xCaps;
				// Reached only after the status copy succeeds, so a failure there leaves the flag
				// unset and reports nothing.
				xCaps.devCapsObtained=true;
				Bundle data= new Bundle();
				data.putParcelable("Capability", xPrinter);
				callback.onGetDeviceAttributesComplete(xPrinter,1000);
			}catch (Exception ioe) {
				Log.e(this.getClass().getSimpleName(),"parseIppInfo: ",ioe);
			}
			return;
		}

		@Override
		public int hashCode() {
			// Uses only the tag, and a null tag hashes to 0; a handler's slot in the handler set
			// depends on its tag alone.
			return Objects.hashCode(handlerTag);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops messages once the callback has been garbage-collected.
			if(callbackRef==null) return;
			IPPGetDeviceAttributesCallback callback = callbackRef.get();
			if(callback==null) return;

			Bundle message = msg.getData();
			String requestIP = message.getString(KEY_DEVICE_IP);
			message.getString(KEY_DEVICE_NAME);

			// Replies for unrequested addresses are ignored. The address is removed before the
			// switch, so a second reply for it is dropped whatever its code.
			if(!requestedAddresses.contains(requestIP))
				return;
			removeRequestAddress(requestIP);

			switch (msg.what) {
				// A non-null obj is parsed into device info; a null obj still reports completion,
				// with null info and code 1000.
				case 1000:
				case 1010:
					if(msg.obj!=null) {
						parseIppInfo((IPPBaseAttributes)msg.obj, msg.what, callback);
					}else {
						callback.onGetDeviceAttributesComplete(null, 1000);
					}
					return;
				// Failure codes are passed on unchanged; any other code is dropped, even though
				// the address has already been consumed.
				case 1001:
				case 1002:
				case 1005:

					callback.onGetDeviceAttributesFailure(requestIP, msg.what);

					break;
				default:
					// do nothing
					break;
			}

		}
	}

	/**
	 * Starts binding at once, and service calls made before onServiceConnected are ignored. A null
	 * context throws InvalidParameterException.
	 */
	public IPPClient(Context context) throws InvalidParameterException
	{
		if(context!=null){
			m_PrintingCallbackClassInstance=null;
			Intent serviceIntent = new Intent(context, IPPService.class);
			context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		}else
			throw new InvalidParameterException("IPPClient can't bind to a null context!");
	}

	/**
	 * Adding the same instance twice keeps one entry in the set, but a connected service receives
	 * the attach call each time.
	 */
	public void attachIdentificationCallback(PrinterIdentificationHandler callback) {
		// Stored so that it is attached again once the service connects
		identificationHandlers.add(callback);
		if(m_Service != null) {
			m_Service.AttachIdentificationHandler(callback);
		}
	}

	/**
	 * Removes only the first handler whose tag equals callbackTag and detaches it from a connected
	 * service. Breaking right after the removal keeps the iterator from being used after the set
	 * has changed. A null callbackTag throws NullPointerException when the set is not empty.
	 */
	public void removeIdentificationHandler(String callbackTag) {
		synchronized(identificationHandlers)
		{
			for (PrinterIdentificationHandler handler:identificationHandlers)
			{
				if(callbackTag.equals(handler.getTag()))
				{
					identificationHandlers.remove(handler);
					if(m_Service != null)
						m_Service.removeIdentificationHandler(handler);
					break;
				}
			}
		}
	}

	public void SendPrintJob(XeroxLocalDeviceInfo printer,
							 IPPPrintSettings printSettings, InputStream stream,
							 StringWriter stringWriter, boolean useIPPs, boolean allowSSL) {
		if (m_Service != null)
			m_Service.SendPrintJob(printer, printSettings, stream, stringWriter, useIPPs, allowSSL);
	}

	public void CancelPrintJob(String providedPrinterAddress, XeroxLocalDeviceInfo printer, IPPCancelRequest cancelPrintJobRequest, boolean allowSSL, boolean overSSL){
		if(m_Service!=null)
			m_Service.CancelPrintJob(providedPrinterAddress, printer, cancelPrintJobRequest, allowSSL, overSSL);
	}

	/**
	 * The service expects the printer address before the session ID, the reverse of this method's
	 * parameters.
	 */
	public void GetPrintJobInfo(String sessionID, String providedPrinterAddress, IPPGetJobInfoSettings iSettings, boolean allowSSL, boolean overSSL){
		if(m_Service!=null)
			m_Service.GetPrintJobInfo(providedPrinterAddress, sessionID, iSettings, allowSSL, overSSL);
	}

	public void GetPrinterDeviceInformation(String providedPrinterAddress, boolean previousAttempt, boolean useNativeSSL, int ipps, boolean attemptOther) {
		if (m_Service != null)
			m_Service.GetPrinterDeviceInformation(providedPrinterAddress, previousAttempt, useNativeSSL, ipps, attemptOther);
	}

	public void identifyPrinter(String providedPrinterAddress, List<String> identifyActions, boolean previousAttempt, boolean useNativeSSL, int ipps) {
		if (m_Service != null)
			m_Service.identifyPrinter(providedPrinterAddress, identifyActions, previousAttempt, useNativeSSL, ipps);
	}

	/**
	 * Only records the context; it reaches the service at the next onServiceConnected, not
	 * immediately.
	 */
	public void AttachPrintingClient(Context context)
	{
		m_PrintingCallbackClassInstance=context;
	}

	/**
	 * Binds again with the same connection object and returns bindService's result; unlike the
	 * constructor, it does not clear the stored printing context.
	 */
	public boolean BindService(Context context) throws InvalidParameterException
	{
		if(context!=null){
			Intent serviceIntent = new Intent(context, IPPService.class);
			return context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
		}
		else
			throw new InvalidParameterException("parameter(s) are null");
	}

	/**
	 * Clears m_Service directly, because onServiceDisconnected is not called for a deliberate
	 * unbind; stored handlers stay registered for a later BindService.
	 */
	public void UnbindSerivce(Context context) throws InvalidParameterException
	{
		if(context!=null){
			context.unbindService(mConnection);
			m_Service = null;
		}
		else
			throw new InvalidParameterException("parameter(s) are null");
	}

}
