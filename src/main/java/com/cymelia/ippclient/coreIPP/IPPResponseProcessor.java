/*
 * Turns decoded IPP responses into result objects and callbacks, and sends printer requests whose
 * replies flow back into that processing. doIPPRequest encodes a request with IPPRequestBuilder
 * and posts it through HttpManager on port 631; the reply goes to IPPResponseParser, and
 * processResponse then branches on the request's Operation and StatusCode. The branches report to
 * the activity callbacks or to IPPService.notifyHandlerOfDeviceAttributes. Every extractor reads
 * the flat ResponseAttribute list on IPPRequest.AdditionalAttributes, or a collection's subItems,
 * through FindItem, and copies only the keys it finds. Absent keys leave the target field at its
 * default.
 */
package com.cymelia.ippclient.coreIPP;

import android.content.Context;
import android.util.Log;

import com.cymelia.ippclient.IPPClient;
import com.cymelia.ippclient.IPPService;
import com.cymelia.ippclient.dataTypes.external.IPPBaseAttributes;
import com.cymelia.ippclient.dataTypes.external.IPPDestinationURIReady;
import com.cymelia.ippclient.dataTypes.external.IPPDeviceStatusInfo;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.external.IPPJobStatus;
import com.cymelia.ippclient.dataTypes.external.IPPPrintJobInfo;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrinterInformation;
import com.cymelia.ippclient.dataTypes.external.IPPScanJobInfo;
import com.cymelia.ippclient.dataTypes.external.IPPScanSettings;
import com.cymelia.ippclient.dataTypes.external.IPPScannerInformation;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;
import com.cymelia.ippclient.dataTypes.internal.ResponseAttribute;
import com.cymelia.ippclient.http.HttpManager;
import com.cymelia.printercapability.supporttype.IPPMedia;
import com.cymelia.printercapability.supporttype.IPPMediaSize;
import com.cymelia.printercapability.supporttype.IPPResolution;
import com.cymelia.printercapability.supporttype.XeroxLocalDeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

/**
 * The should parse the response from device based on the request sent and process
 * the information for next operation to be taken care by required bodies.
 * 
 *
 */
public class IPPResponseProcessor
{
	private static final String TAG = "IPPRequestProcessor";

	/**
	 * Linear search that returns the first attribute whose key equals the given key, or null when
	 * the list is null, empty or has no match. If an exception is thrown during the scan, for
	 * example from an element with a null key, it is logged and the result stays null, so callers
	 * only ever need a null check.
	 */
	private ResponseAttribute FindItem(String key,
			List<ResponseAttribute> lstToBeSearched) {
		ResponseAttribute rspns = null;
		if (lstToBeSearched != null && lstToBeSearched.size() > 0) {
			try {
				for (ResponseAttribute ra : lstToBeSearched) {
					if (ra.key.equals(key)) {
						rspns = ra;
						break;
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "FindItem: ", e);
			}
		}
		return rspns;
	}

	/**
	 * Normalises an attribute that may or may not be a 1setOf into a list of ints: a set yields
	 * one entry per sub item, in order, and a single value yields a one-element list. For example,
	 * sub items "3","4","5" give [3,4,5]. Any non-numeric value throws NumberFormatException out
	 * to the caller, and a set with no sub items gives an empty list.
	 */
	private ArrayList<Integer> Get1SetOfInteger(ResponseAttribute responseAttribute)
	{
		ArrayList<Integer> ret=new ArrayList<Integer>();
		if (responseAttribute.is1SetOf)
		{
			for (ResponseAttribute item : responseAttribute.subItems)
			{
				ret.add(Integer.parseInt(item.value));
			}
		}
		else
		{
			ret.add(Integer.parseInt(responseAttribute.value));
		}
		return ret;
	}
	/**
	 * String counterpart of Get1SetOfInteger, with the same set-or-single rule. Values are copied
	 * as they are, so a single attribute whose value is null yields a list holding one null.
	 */
	private ArrayList<String> Get1SetOfStrings(ResponseAttribute responseAttribute)
	{
		ArrayList<String> ret=new ArrayList<String>();
		if (responseAttribute.is1SetOf)
		{
			for (ResponseAttribute item : responseAttribute.subItems)
			{
				ret.add(item.value);
			}
		}
		else
		{
			ret.add(responseAttribute.value);
		}
		return ret;
	}
	/**
	 * Builds one destination entry per collection. For a 1setOf, each sub item is itself a
	 * collection whose own subItems hold the member attributes. For a single collection, the
	 * attribute's subItems are read directly.
	 */
	private ArrayList<IPPDestinationURIReady> GetDestinationURIReady(ResponseAttribute responseAttribute)
	{
		ArrayList<IPPDestinationURIReady> ret=new ArrayList<IPPDestinationURIReady>();
		if (responseAttribute.is1SetOf)
		{
			for (ResponseAttribute item : responseAttribute.subItems)
			{
				ret.add(GetURIReady(item.subItems));
			}
		}
		else
		{
			ret.add(GetURIReady(responseAttribute.subItems));
		}
		return ret;
	}
	/**
	 * Fills the device status from the five printer-state keys that are present. printer-state and
	 * queued-job-count go through Integer.parseInt, so a non-numeric value throws.
	 * printer-is-accepting-jobs is true only for the text "true", ignoring case, since
	 * Boolean.parseBoolean returns false for anything else.
	 */
	private IPPDeviceStatusInfo GetDeviceStatusInfo(List<ResponseAttribute> lst){
		IPPDeviceStatusInfo ret = new IPPDeviceStatusInfo();
		ResponseAttribute item= FindItem("printer-state", lst);
		if (item!=null){ret.DeviceState=Integer.parseInt(item.value);}
		item= FindItem("printer-state-reasons", lst);
		if (item!=null){ret.DeviceStateReasons=Get1SetOfStrings(item);}
		item= FindItem("printer-state-message", lst);
		if (item!=null){ret.DeviceStateMessage=item.value;}
		item= FindItem("queued-job-count", lst);
		if (item!=null){ret.DeviceQueuedJobCount=Integer.parseInt(item.value);}
		item= FindItem("printer-is-accepting-jobs", lst);
		if (item!=null){ret.DeviceIsAcceptingJobs=Boolean.parseBoolean(item.value);}
		return ret;
	}
	/**
	 * Expands input-attributes-default into scan settings, with one IPPScanSettings per collection
	 * in a 1setOf, or a single entry built from the attribute's own subItems when it is one
	 * collection.
	 */
	private ArrayList<IPPScanSettings> GetInputAttrDefaults(ResponseAttribute responseAttribute)
	{
		ArrayList<IPPScanSettings> ret=new ArrayList<IPPScanSettings>();
		if (responseAttribute.is1SetOf)
		{
			for (ResponseAttribute item : responseAttribute.subItems)
			{
				ret.add(GetScanSettings(item.subItems));
			}
		}
		else
		{
			ret.add(GetScanSettings(responseAttribute.subItems));
		}
		return ret;
	}
	/**
	 * Reads job-state and job-state-message as plain strings, without parsing job-state.
	 */
	private IPPJobStatus GetJobStatusInfo(List<ResponseAttribute> lst){
		IPPJobStatus ret = new IPPJobStatus();
		ResponseAttribute item= FindItem("job-state", lst);
		if (item!=null){ret.JobState=item.value;}
		item= FindItem("job-state-reasons", lst);
		// Pre-set to an empty list so that JobStateReasons is non-null even when the response has
		// no job-state-reasons.
		ret.JobStateReasons=new ArrayList<String>();
		if (item!=null){ret.JobStateReasons=Get1SetOfStrings(item);}
		item= FindItem("job-state-message", lst);
		if (item!=null){ret.JobStateMessage=item.value;}

		return ret;
	}
	/**
	 * Builds the job info for print and job-status replies. The tracking code is taken from the
	 * caller's settings, not from the response.
	 */
	private IPPPrintJobInfo GetPrintJobInfo(IPPRequest pIPPRequest){
		IPPPrintJobInfo ret = new IPPPrintJobInfo();
		IPPPrintSettings pps=pIPPRequest.IppPrintSettings;
		// Print settings take precedence. The job-info settings are used only when there are no
		// print settings, and if neither exists the tracking code stays unset.
		if (pps!=null)
		{
			ret.trackingCode=pps.trackingCode;
		}
		else
		{
			IPPGetJobInfoSettings gpps=pIPPRequest.IppGetJobInfoSettings; 
			if (gpps!=null)
			{
				ret.trackingCode=gpps.TrackingCode;
			}
		}  
		List<ResponseAttribute> lst= pIPPRequest.AdditionalAttributes;
		
		// With no response attributes, only the tracking code is filled. JobURI, JobId,
		// JobPrinterURI and JobStatus keep their defaults.
		if (lst==null) return ret;
		
		ResponseAttribute item= FindItem("job-uri", lst);
		if (item!=null){ret.JobURI=item.value;}

		item= FindItem("job-id", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobId=Integer.parseInt(item.value);}
		
		item= FindItem("job-name", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobName=item.value;}
		
		item= FindItem("job-originating-user-name", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobOriginatingUserName=item.value;}
		
		// The printer URI comes from the request that was sent, not from a response attribute, so
		// it is always the URI built in doIPPRequest.
		ret.JobPrinterURI=pIPPRequest.PrinterUri;
		
		item= FindItem("job-uuid", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobUUID=item.value;}

		// Job state fields are read from the same flat attribute list as the job fields above.
		ret.JobStatus=GetJobStatusInfo(pIPPRequest.AdditionalAttributes);
		return ret;
	}
	
	/**
	 * Parses resolution values written as "<x>x<y>". For example, "300x600" splits into
	 * ["300","600"], giving xRes 300 and yRes 600. A value without an "x" leaves one token, and
	 * token[1] throws ArrayIndexOutOfBoundsException. A 1setOf yields one IPPResolution per sub
	 * item.
	 */
	private ArrayList<IPPResolution> GetResolution(ResponseAttribute responseAttribute) {
		ArrayList<IPPResolution> ret = new ArrayList<IPPResolution>();
		if (responseAttribute.is1SetOf) {
			for (ResponseAttribute item : responseAttribute.subItems) {
				IPPResolution pps = new IPPResolution();
				String[] token =item.value.split("x");
				int xRes =Integer.parseInt(token[0]);
				int yRes =Integer.parseInt(token[1]);				
				pps.xRes=xRes;
				pps.yRes=yRes;				
				ret.add(pps);
			}
		}
		else{
			IPPResolution pps = new IPPResolution();
			String[] token =responseAttribute.value.split("x");
			int xRes =Integer.parseInt(token[0]);
			int yRes =Integer.parseInt(token[1]);				
			pps.xRes=xRes;
			pps.yRes=yRes;			
			ret.add(pps);
		}
		return ret;
	}	
	
	/**
	 * Scan counterpart of GetPrintJobInfo. There is no tracking code and no early return, so a
	 * null attribute list simply yields an object whose lookups all missed, because FindItem
	 * returns null for it. Unlike the print version, job-printer-uri is read from the response.
	 */
	private IPPScanJobInfo GetScanJobInfo(IPPRequest pIPPRequest){
		IPPScanJobInfo ret = new IPPScanJobInfo();
		
		ResponseAttribute item= FindItem("job-uri", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobURI=item.value;}

		item= FindItem("job-id", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobId=Integer.parseInt(item.value);}
		
		item= FindItem("job-name", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobName=item.value;}
		
		item= FindItem("job-originating-user-name", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobOriginatingUserName=item.value;}
		
		item= FindItem("job-printer-uri", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobPrinterURI=item.value;}
		
		item= FindItem("job-uuid", pIPPRequest.AdditionalAttributes);
		if (item!=null){ret.JobUUID=item.value;}

		ret.JobStatus=GetJobStatusInfo(pIPPRequest.AdditionalAttributes);
		return ret;
	}

	/**
	 * Reads one scan settings collection. input-resolution uses the same "<x>x<y>" split as
	 * GetResolution, so "600x600" gives a 600 by 600 resolution, and the other three keys are
	 * copied as strings.
	 */
	private IPPScanSettings GetScanSettings(List<ResponseAttribute> lst)
	{
		IPPScanSettings ret = new IPPScanSettings();
		ResponseAttribute item= FindItem("input-resolution", lst);
		if (item!=null){
			IPPResolution pps = new IPPResolution();
			String[] token =item.value.split("x");
			int xRes =Integer.parseInt(token[0]);
			int yRes =Integer.parseInt(token[1]);				
			pps.xRes=xRes;
			pps.yRes=yRes;
			ret.inputResolution=pps;
			}
		item= FindItem("input-color-mode", lst);
		if (item!=null){ret.inputColorMode=item.value;}
		item= FindItem("input-sides", lst);
		if (item!=null){ret.inputSides=item.value;}
		item= FindItem("input-source", lst);
		if (item!=null){ret.inputSource=item.value;}
		return ret;
	}	
	/**
	 * destination-is-directory becomes true only for the text "true", ignoring case. Any other
	 * value, or an absent key, leaves the field at its default.
	 */
	private IPPDestinationURIReady GetURIReady(List<ResponseAttribute> lst)
	{
		IPPDestinationURIReady ret = new IPPDestinationURIReady();
		ResponseAttribute item= FindItem("destination-name", lst);
		if (item!=null){ret.DestinationName=item.value;}
		item= FindItem("destination-uri", lst);
		if (item!=null){ret.DestinationURI=item.value;}
		item= FindItem("destination-info", lst);
		if (item!=null){ret.DestinationInfo=item.value;}
		item= FindItem("destination-is-directory", lst);
		if (item!=null){ret.DestinationIsDirectory=Boolean.parseBoolean(item.value);}
		return ret;
	}	
	
	/**
	 * Copies the identity, charset and language attributes shared by printer and scanner results
	 * into the base object, then attaches the device status. Both attribute extractors call it
	 * before reading their own keys.
	 */
	private void commonAttributes(IPPBaseAttributes info, IPPRequest pIPPRequest)
	{		
		ResponseAttribute item= FindItem("printer-name", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceName=item.value;}
		
		item= FindItem("printer-info", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceInfo=item.value;}

		item= FindItem("printer-make-and-model", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceMakeAndModel=item.value;}

		item= FindItem("printer-location", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceLocation=item.value;}

		item= FindItem("printer-device-id", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceId=item.value;}

		item= FindItem("printer-uuid", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceUUID=item.value;}
	
		item= FindItem("printer-geo-location", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceGeoLocation=item.value;}

		item= FindItem("printer-icons", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceIcons=Get1SetOfStrings(item);}
	
		item= FindItem("charset-configured", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceCharacterSetConfigured=item.value;}

		item= FindItem("charset-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceCharacterSetSupported=Get1SetOfStrings(item);}

		item= FindItem("natural-language-configured", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceNaturalLangConfigured=item.value;}
	
		item= FindItem("generated-natural-language-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceNaturalLangSupported=Get1SetOfStrings(item);}
		
		//All common attributes has been extracted, now the device status
		info.DeviceStatus=GetDeviceStatusInfo(pIPPRequest.AdditionalAttributes);
	}
	/**
	 * Null-safe lookup of the name stored on the communication info's device info. It returns null
	 * when either object is missing, so the callbacks and handler notifications that use it may
	 * receive a null name.
	 */
	private String getDeviceName(IPPService.IPPCommunication.IPPComInfo pComInfo)
	{
		String deviceName = null;
		if (pComInfo != null)
		{
			XeroxLocalDeviceInfo devInfo = pComInfo.printerInfo;
			if (devInfo != null)
			{
				deviceName = devInfo.DeviceName;
			}
		}
		return deviceName;
	}
	
	/**
	 * Get IPPMedia object from attr-set.
	 * @param mediaAttrC - Media collection
	 * @return the media described by the collection
	 */
	private IPPMedia getMediaColReady(List<ResponseAttribute> mediaAttrC)
	{
		// Each member is optional and read independently. A failure in one member is logged and
		// does not stop the later ones.
		IPPMedia mediaObj = new IPPMedia();
		// A caught failure here resets the colour to an empty string, while the source and type
		// below are left unset on failure.
		ResponseAttribute item = FindItem("media-color", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.mediaColor = item.value;
			}catch(Exception e)
			{
				mediaObj.mediaColor = "";
				Log.e(TAG, "getMediaColReady: ", e);
			}			
		}
		
		item = FindItem("media-source", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.mediaSource = item.value;
			}catch(Exception e)
			{
				Log.e(TAG, "getMediaColReady: ", e);
			}
		}
		
		item = FindItem("media-type", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.mediaType = item.value;
			}catch(Exception e)
			{
				Log.e(TAG, "getMediaColReady: ", e);
			}
		}
		
		try
		{
			// media-size is read only when it is a collection. A plain media-size value is ignored
			// and mediaSize stays unset.
			item = FindItem("media-size", mediaAttrC);
			if (item != null && item.isCollection)
			{
				IPPMediaSize mediaSize = new IPPMediaSize();
				ResponseAttribute xd = FindItem("x-dimension", item.subItems);
				if (xd != null)
				{
					mediaSize.xDimension = Integer.parseInt(xd.value);
				}
				ResponseAttribute yd = FindItem("y-dimension", item.subItems);
				if (yd != null)
				{
					mediaSize.yDimension = Integer.parseInt(yd.value);
				}
				// Reached only if both dimensions parsed. If x-dimension parses but y-dimension
				// throws, the partly filled size is dropped and mediaSize stays unset.
				mediaObj.mediaSize = mediaSize;
			}
		}catch(NumberFormatException e)
		{
			Log.e(TAG, "getMediaColReady: ", e);
		}
		
		// A non-numeric margin is logged and that margin keeps its default, without affecting the
		// other margins.
		item = FindItem("media-bottom-margin", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.bottomMargin = Integer.parseInt(item.value); 
			}catch(NumberFormatException e)
			{
				Log.e(TAG, "getMediaColReady: ", e);
			}
		}
		
		item = FindItem("media-top-margin", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.topMargin = Integer.parseInt(item.value); 
			}catch(NumberFormatException e)
			{
				Log.e(TAG, "getMediaColReady: ", e);
			}
		}
		
		item = FindItem("media-left-margin", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.leftMargin = Integer.parseInt(item.value); 
			}catch(NumberFormatException e)
			{
				Log.e(TAG, "getMediaColReady: ", e);
			}
		}
		
		item = FindItem("media-right-margin", mediaAttrC);
		if (item != null)
		{
			try
			{
				mediaObj.rightMargin = Integer.parseInt(item.value); 
			}catch(NumberFormatException e)
			{
				Log.e(TAG, "getMediaColReady: ", e);
			}
		}		
		return mediaObj;
		
	}
	
	/**
	 * Get list of available media.
	 * @param mcr - media-col-ready attribute
	 * @return list of media
	 */
	private ArrayList<IPPMedia> getMediaCollectionReady(ResponseAttribute mcr)
	{
		ArrayList<IPPMedia> mediaAL = new ArrayList<IPPMedia>();
		// A 1setOf holds one media collection per sub item, and each is read from its own
		// subItems. A single collection is read from the attribute's subItems.
		if (mcr.is1SetOf)
		{
			for (ResponseAttribute ra : mcr.subItems)
			{
				mediaAL.add(getMediaColReady(ra.subItems));
			}
		}
		else
		{
			mediaAL.add(getMediaColReady(mcr.subItems));
		}		
		return mediaAL;
	}
	
	/**
	 * Builds supported media sizes, but only from a 1setOf. A single-valued attribute yields an
	 * empty list. A sub item that is not a collection still adds an IPPMediaSize with no
	 * dimensions set.
	 */
	private ArrayList<IPPMediaSize> getMediaSizeSupported(ResponseAttribute ms)
	{
		ArrayList<IPPMediaSize> mediaSizeAL = new ArrayList<IPPMediaSize>(); 
		if (ms.is1SetOf)
		{
			for (ResponseAttribute ra : ms.subItems)
			{
				IPPMediaSize mSize = new IPPMediaSize();
				if (ra.isCollection)
				{
					ResponseAttribute xDimSize = FindItem("x-dimension", ra.subItems);
					if (xDimSize != null)
					{
						// A rangeOfInteger value is expected as "<low>,<high>". For example,
						// "2540,30480" stores xDimension 2540 and xDimensionRange 30480, while a
						// plain "21000" stores only xDimension.
						if (xDimSize.isRangeOfInt)
						{
							String [] xDimT = xDimSize.value.split(","); 
							mSize.xDimension = Integer.parseInt(xDimT[0]);
							mSize.xDimensionRange = Integer.parseInt(xDimT[1]);
						}
						else
						{
							mSize.xDimension = Integer.parseInt(xDimSize.value);
						}						
					}
					
					ResponseAttribute yDimSize = FindItem("y-dimension", ra.subItems);
					if (yDimSize != null)
					{
						// Same range handling as x-dimension. A range value without a comma throws
						// ArrayIndexOutOfBoundsException on yDimT[1].
						if (yDimSize.isRangeOfInt)
						{
							String [] yDimT = yDimSize.value.split(","); 
							mSize.yDimension = Integer.parseInt(yDimT[0]);
							mSize.yDimensionRange = Integer.parseInt(yDimT[1]);
						}
						else
						{
							mSize.yDimension = Integer.parseInt(yDimSize.value);
						}						
					}
				}
				mediaSizeAL.add(mSize);
			}
		}
		return mediaSizeAL;
	}
	
	/**
	 * Builds the printer information from a Get-Printer-Attributes reply and passes it to
	 * IPPService. It is called only from processResponse for printers, after the status code has
	 * been rewritten there. A non-numeric integer attribute or a malformed resolution throws
	 * before the notification is sent.
	 */
	private void getPrinterAttributes(IPPRequest pIPPRequest)
	{
		Log.e("DISC_DEBUGG","GetPrinterAttributes call from IPPResponseProcessor");
		IPPPrinterInformation info = new IPPPrinterInformation();
		info.HostAddr = pIPPRequest.HostName;
		// Shared attributes and device status are filled first, so the printer-specific keys below
		// can only add fields, not undo them.
		commonAttributes(info, pIPPRequest);
		ResponseAttribute item;
		
		item= FindItem("multiple-document-jobs-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceMultipleDocumentJobsSupported=Boolean.parseBoolean(item.value);}

		item= FindItem("sheet-collate-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceSheetCollationSupported=Get1SetOfStrings(item);}

		item= FindItem("sheet-collate-default", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceSheetCollationDefault=item.value;}
		
		item= FindItem("orientation-requested-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceOrientationRequestedSupported=Get1SetOfStrings(item);}

		item= FindItem("orientation-requested-default", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceOrientationRequestedDefault=item.value;}
		
		item= FindItem("print-scaling-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DevicePrintScalingSupported=Get1SetOfStrings(item);}

		item= FindItem("print-quality-default", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DevicePrintQualityDefault=Integer.parseInt(item.value);}
		
		item= FindItem("print-quality-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DevicePrintQualitySupported=Get1SetOfInteger(item);}

		item= FindItem("printer-resolution-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePrinterResolutionSupported = new ArrayList<IPPResolution>();
			
			for(String s : Get1SetOfStrings(item))
			{
				String[] token = s.split("x");
				int xRes = Integer.parseInt(token[0]);
				int yRes = Integer.parseInt(token[1]);
				IPPResolution pIPPResolution = new IPPResolution(xRes, yRes);
				
				info.DevicePrinterResolutionSupported.add(pIPPResolution);
			}
		}
		
		item= FindItem("sides-default", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceSidesDefault=item.value;}

		item= FindItem("sides-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceSidesSupported=Get1SetOfStrings(item);}

		item= FindItem("media-col-ready", pIPPRequest.AdditionalAttributes);
		if (item!= null) 
		{
			info.DeviceMediaColReady = getMediaCollectionReady(item);
		}
		
		item= FindItem("media-col-default", pIPPRequest.AdditionalAttributes);
		if (item!= null) 
		{
			// media-col-default is a single collection, so its subItems are read directly rather
			// than through the 1setOf handling used for media-col-ready.
			info.DeviceMediaColDefault = getMediaColReady(item.subItems);
		}
		
		item= FindItem("media-default", pIPPRequest.AdditionalAttributes);
		if (item!= null) 
		{
			info.DeviceMediaDefault = item.value;
		}
		
		item= FindItem("media-ready", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DeviceMediaReady = Get1SetOfStrings(item);
		}
		
		item= FindItem("media-source-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DeviceMediaSourceSupported = Get1SetOfStrings(item);
		}
		
		item= FindItem("media-color-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DeviceMediaColorSupported = Get1SetOfStrings(item);
		}
		
		// pages per minute in monochrome printing
		item= FindItem("pages-per-minute", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePagesPerMinute = Integer.parseInt(item.value);
		}
		
		// pages per minute in color printing
		item= FindItem("pages-per-minute-color", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePagesPerMinuteColor = Integer.parseInt(item.value);
		}
		
		// pdl override support
		item= FindItem("pdl-override-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePdlOverrideSupported = item.value;
		}
		
		// print optimization support
		item= FindItem("print-content-optimize-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePrintContentOptimizeSupported = Get1SetOfStrings(item);
		}
		
		// print optimization default
		item= FindItem("print-content-optimize-default", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePrintContentOptimizeDefault = item.value;
		}
		
		// more info from manufacturer
		item= FindItem("printer-more-info-manufacturer", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePrinterMoreInfoManufacturer = item.value;
		}
		
		// device supplies info 
		item= FindItem("printer-supplies-info", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePrinterSuppliesInfo = item.value;
		}
		
		// printer kind
		item= FindItem("printer-kind", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DevicePrinterKind = Get1SetOfStrings(item);
		}
		
		// mult-job-time-out
		item= FindItem("multiple-operation-time-out", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			info.DeviceMultipleOperationTimeOut = Integer.parseInt(item.value);
		}
		
		// identify-actions-supported
		item= FindItem("identify-actions-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.mDeviceIdentifyActionsSupported = Get1SetOfStrings(item);
		}
		
		// jpeg-k-octets-supported
		item= FindItem("jpeg-k-octets-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceJpegKoctetsSupported = item.value;
		}
		
		// jpeg-x-dimension-supported
		item= FindItem("jpeg-x-dimension-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceJpegXdimensionSupported = item.value;
		}
		
		// jpeg-y-dimension-supported
		item= FindItem("jpeg-y-dimension-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceJpegYdimensionSupported = item.value;
		}
		
		// output-bin-supported
		item= FindItem("output-bin-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceOutputBinSupported = item.value;
		}
		
		// output-bin-default
		item= FindItem("output-bin-default", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceOutputBinDefault = item.value;
		}
		
		//print color mode supported
		item= FindItem("print-color-mode-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePrintColorModeSupported = Get1SetOfStrings(item);
		}
		
		//print color mode default
		item= FindItem("print-color-mode-default", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePrintColorModeDefault = item.value;
		}
		
		//get supported media types
		item= FindItem("media-type-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceMediaTypeSupported = Get1SetOfStrings(item);
		}
		
		//get media size info
		item= FindItem("media-size-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceMediaSizeSupported = getMediaSizeSupported(item);
		}
		
		//get media info
		item= FindItem("media-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceMediaSupported = Get1SetOfStrings(item);
		}
		
		// bottom margin
		item= FindItem("media-bottom-margin-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			// Only the first value is kept. For a 1setOf such as 0,300 the supported bottom margin
			// becomes 0, and the same rule applies to the other three margins.
			info.DeviceMediaBottomMarginSupported = Get1SetOfInteger(item).get(0);
		}
		
		//top margin
		item= FindItem("media-top-margin-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceMediaTopMarginSupported = Get1SetOfInteger(item).get(0);
		}
		
		//left margin
		item= FindItem("media-left-margin-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceMediaLeftMarginSupported = Get1SetOfInteger(item).get(0);
		}
		
		//right margin
		item= FindItem("media-right-margin-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceMediaRightMarginSupported = Get1SetOfInteger(item).get(0);
		}
		
		//pdf-k-octets-supported
		item= FindItem("pdf-k-octets-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePdfKoctetsSupported = item.value;
		}
		
		//pdf-versions-supported
		item= FindItem("pdf-versions-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePdfVersionsSupported = item.value;
		}
		
		//printer-dns-sd-name
		item= FindItem("printer-dns-sd-name", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePrinterDnsSdName= item.value;
		}
		
		//printer-supply-info-uri
		item= FindItem("printer-supply-info-uri", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePrinterSupplyInfoUri= item.value;
		}
		
		//print-resolution-default
		item= FindItem("printer-resolution-default", pIPPRequest.AdditionalAttributes);
		if (item!=null) 
		{
			// A single resolution "<x>x<y>". For example, "600x600" gives IPPResolution(600, 600).
			// A value without an "x" throws on token[1].
			String[] token = item.value.split("x");
			int xRes = Integer.parseInt(token[0]);
			int yRes = Integer.parseInt(token[1]);
			info.DevicePrinterResolutionDefault = new IPPResolution(xRes, yRes);
		}

		//printer-supplies-info
		item= FindItem("printer-supplies-info", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DevicePrinterSuppliesInfo= item.value;
		}
		
		//urf-supported
		item= FindItem("urf-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceUrfSupported = Get1SetOfStrings(item);
		}
		
		//output-mode-default
		item= FindItem("output-mode-default", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceOutputModeDefault = item.value;
		}
		
		//finishings-supported
		item= FindItem("finishings-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceFinishingsSupported =  Get1SetOfInteger(item); 
		}
		
		//document-format-supported
		item= FindItem("document-format-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null)
		{
			info.DeviceOutputDocumentFormatSupported = Get1SetOfStrings(item); 
		}

		// The status passed here is the one processResponse has already set: 1000 when the printer
		// URI contains "ipps", otherwise 1010.
		IPPService.notifyHandlerOfDeviceAttributes(info,
												   info.HostAddr,
												   info.DeviceMakeAndModel,
												   pIPPRequest.StatusCode);
	}
	
	/**
	 * Scanner counterpart of getPrinterAttributes. It fills shared attributes first, then the
	 * input, format and destination keys. The pDevice parameter is not read.
	 */
	private void getScannerAttributes(IPPRequest pIPPRequest, IPPService.Device pDevice){
		IPPScannerInformation info= new IPPScannerInformation();
		info.HostAddr = pIPPRequest.HostName;
		commonAttributes(info, pIPPRequest);
		
		ResponseAttribute item= FindItem("input-attributes-default", pIPPRequest.AdditionalAttributes);
		if (item!=null){
			info.DeviceInputAttributesDefaults=GetInputAttrDefaults(item);
		}
		
		item= FindItem("input-attributes-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceInputAttributesSupported=Get1SetOfStrings(item);}
		
		item= FindItem("input-color-mode-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceInputColorModeSupported=Get1SetOfStrings(item);}
		
		
		item= FindItem("input-resolution-supported", pIPPRequest.AdditionalAttributes); 
		if (item!=null){
			info.DeviceInputResolutionSupported=GetResolution(item);
		}
		
		item= FindItem("input-sides-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceInputSidesSupported=Get1SetOfStrings(item);}	
		
		item= FindItem("input-source-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceInputSourceSupported=Get1SetOfStrings(item);}
				
		item= FindItem("ipp-features-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceIPPFeaturesSupported=Get1SetOfStrings(item);}
				
		item= FindItem("destination-uri-schemes-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceDestinationURISchemesSupported=Get1SetOfStrings(item);}
				
		item= FindItem("document-format-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceOutputDocumentFormatSupported=Get1SetOfStrings(item);}
				
		item= FindItem("document-format-default", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceOutputDocumentFormatDefault=item.value;}
				
		item= FindItem("multiple-destination-uris-supported", pIPPRequest.AdditionalAttributes);
		if (item!=null){info.DeviceMultipleDestinationURISSupported=Boolean.parseBoolean(item.value);}
				
		item= FindItem("destination-uri-ready", pIPPRequest.AdditionalAttributes);
		if (item!=null){
			info.DeviceDestinationURIReady=GetDestinationURIReady(item);}
	}

	/**
	 * Builds, sends and hands off one request, and only for printers. For any other device type
	 * the request object is filled but nothing is encoded or sent. The reply is passed to
	 * IPPResponseParser, and send failures are turned into callback or handler codes. When
	 * processResponse retries, it calls back into this method, so pComInfo is shared across both
	 * calls.
	 */
	public void doIPPRequest(Context context,
							 short pOperation,
							 String pDeviceNameQueryStr,
							 IPPService.IPPCommunication.IPPComInfo pComInfo,
							 boolean retransmitLastRequest,
							 HttpManager pHttpManager) throws IOException
	{
		new StringBuilder().append("ipp->started::address-").append(pComInfo.ipAddr).append(":");

		//http req parameter list 
		HashMap hmHTTPReqParameters = new HashMap<>();		
		hmHTTPReqParameters.clear();
		// These entries make up the HTTP request description that HttpManager reads: the method,
		// the host, and below, the path, the port and the SSL flag.
		hmHTTPReqParameters.put("request_string", pComInfo.ippRequestString);
		hmHTTPReqParameters.put("http_method", "POST");
		hmHTTPReqParameters.put("dest_host", pComInfo.ipAddr);
		
		// Make request object
		IPPRequest pIPPRequest = new IPPRequest();
		// Copies the target host, operation and per-operation inputs onto the request object that
		// IPPRequestBuilder encodes and the response side later reads.
		pIPPRequest.HostName = pComInfo.ipAddr;
		pIPPRequest.Operation = pOperation;
		pIPPRequest.IppCancelRequest = pComInfo.cancel;
		pIPPRequest.IppGetJobInfoSettings = pComInfo.jobInfoSettings;
		
		XeroxLocalDeviceInfo devInfo = pComInfo.printerInfo;
		if(devInfo != null)
		{
			// Capabilities and the resource path come only from existing device info. Without it
			// they keep their defaults, and the resource path is overwritten only when a non-null
			// path is set.
			pIPPRequest.DefaultCapability = devInfo.defaultCapabilities;
			pIPPRequest.DeviceCapability = devInfo.DeviceCapabilities;
			String path = devInfo.ResourcePath;
			if (path != null)
			{
				pIPPRequest.ResourcePath = path;
			}
		}
		
		List<String> identifyActions = pComInfo.printerIdentifyAction;
		if (identifyActions != null)
		{
			pIPPRequest.PrinterIdentifyActions = identifyActions;
		}
		
		if (pComInfo.deviceType==IPPService.Device.PRINTER){
			pIPPRequest.IppPrintSettings = pComInfo.printSettings;
			if (devInfo==null)
			{
				// Device info is created on first use so that the port and name writes below never
				// hit a null.
				pComInfo.printerInfo = new XeroxLocalDeviceInfo();
			}//default to port 631.
			// The port, the device name, the printer URI and the HTTP parameters are all fixed to
			// 631 and /ipp/print, whatever port the device info held before.
			pComInfo.printerInfo.IppPort = 631;
			pComInfo.printerInfo.DeviceName =pDeviceNameQueryStr;
			pIPPRequest.PrinterUri = "ipp://" + pComInfo.ipAddr + ":631/ipp/print"; 
			hmHTTPReqParameters.put("uri", "/ipp/print");
			hmHTTPReqParameters.put("port", Integer.toString(631));
			hmHTTPReqParameters.put("device_ssl_capable", Boolean.FALSE);
			if (pComInfo.docToPrint != null) pIPPRequest.DocToPrint = pComInfo.docToPrint;
			// A copy is taken here, so the "uri", "port" and SSL entries are part of InParams,
			// while later changes to the HTTP map would not be.
			pIPPRequest.InParams = new HashMap<>(hmHTTPReqParameters);

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			IPPRequestBuilder requestBuilder = new IPPRequestBuilder();
			// Encodes the IPP request into memory first, so the same bytes can be reused for the
			// dump and for the send.
			requestBuilder.buildResquest(pIPPRequest, os, pComInfo.deviceType, pComInfo.xcptWriter);
			
			try{
			   // Sleeping can throw InterruptedException, which is handled by the interrupt branch
			   // below and reports 1001.
			   Thread.sleep(500);//short delay before sending
			   InputStream response = null;
			   // For operation 2, the comment in processResponse names it a print job. The
			   // document stream is sent as a continuation of the encoded request, and every other
			   // operation sends only the encoded bytes.
			   if (pIPPRequest.Operation == 2)
			   {
					if (retransmitLastRequest)
					{
						// When retransmitLastRequest is set, a fresh stream over the same encoded
						// bytes is given, together with the document stream, to the Common dump
						// helper before the send.
						Common.DumpTicketAndPrintFileToSDCard(context, new ByteArrayInputStream(os.toByteArray()),
																pIPPRequest.DocToPrint);
					}
					ByteArrayInputStream bis = new ByteArrayInputStream(os.toByteArray());
				 	// SequenceInputStream reads the request header bytes to their end and then the
				 	// document, so the printer receives one body.
				 	SequenceInputStream sequence = new SequenceInputStream(bis, pIPPRequest.DocToPrint);
				 	response = pHttpManager.printHttpRequest(hmHTTPReqParameters, sequence);					
				}
				else
				{
					response = pHttpManager.httpRequest(hmHTTPReqParameters, os);	
				}
				
				os.close();
				IPPResponseParser parser = new IPPResponseParser();	
				// The parser receives the request object and the communication info, and
				// processResponse later reads StatusCode and AdditionalAttributes from that
				// request object.
				parser.ParseResponse(context, pOperation, pIPPRequest, response, pComInfo, false, retransmitLastRequest, pHttpManager);
				new StringBuilder().append("ipp-sucess->").append(pComInfo.ipAddr);
			}catch(IOException e1){
				new StringBuilder().append("ipp->").append(pComInfo.ipAddr).append(":IOException ").append(e1.getMessage());
				// Failures are reported in different ways per operation. Operations 2 and 9 call
				// ExceptionCallback with a tracking code, and operation 8 calls
				// CancelPrintJobCallback. Operations 60 and 11 notify the device handler. For any
				// other operation only the discarded string is built, so no one is told.
				if (pIPPRequest.Operation == 2)
				{
					if(IPPService.GetPrintingAppActivity() != null)
					{
						((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).ExceptionCallback(pComInfo.printSettings.trackingCode);
					}
				}
				else if (pIPPRequest.Operation == 9){
					// Failures for operation 9 notify only when job info settings exist, since the
					// tracking code comes from them.
					if(pComInfo.jobInfoSettings!=null){
						if(IPPService.GetPrintingAppActivity()!=null){((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).ExceptionCallback(pComInfo.jobInfoSettings.TrackingCode);}
					}
				}
				else if (pIPPRequest.Operation == 8)
				{
					// 1002: host not available
					if(IPPService.GetPrintingAppActivity()!=null){((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).CancelPrintJobCallback(1002, pComInfo.cancel.JobId);}
				}
				else if(pIPPRequest.Operation == 60 || pIPPRequest.Operation == 11)
				{
					
					// A TLS handshake failure reports 1005. Other IO failures report 1002 unless
					// the certificate is flagged as expired, in which case they also report 1005.
					if(e1 instanceof SSLHandshakeException)
					{
						IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr, getDeviceName(pComInfo), 1005);
					}
					else if(!pComInfo.isCertificateExpired )
					{	
						IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr, getDeviceName(pComInfo), 1002);
					}
					else
					{
						IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr, getDeviceName(pComInfo), 1005);
					}
						
				}
			} catch (InterruptedException e) {
				// An interruption of the sleep or of the send keeps the thread's interrupt status
				// and reports 1001 to the handler.
				Thread.currentThread().interrupt();
				new StringBuilder().append("ipp->").append(pComInfo.ipAddr).append(":InterruptedException");
				IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr, getDeviceName(pComInfo),
														   1001);
			} catch (Exception e) {
				e.toString();
				new StringBuilder().append("ipp->").append(pComInfo.ipAddr).append(":Exception");
				IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr, getDeviceName(pComInfo),
														   1001);
			}
			// The connection is kept open when the last request is being retransmitted and closed
			// otherwise. The close happens after both success and handled failure, because every
			// catch branch falls through to here.
			if (!retransmitLastRequest)
				pHttpManager.CloseRequestConnection();
		}//end if printer
	}

	/**
	 * Dispatches on the operation of the request that was sent, using the StatusCode and
	 * attributes set on it. Operations 60, 2, 11, 8 and 9 have branches. Any other operation, or
	 * operation 60 with a non-zero status, produces no callback.
	 */
	public void processResponse(Context context, short pOperation,
			IPPRequest pIPPRequestObject,
			InputStream pIPPResponse, IPPService.IPPCommunication.IPPComInfo pComInfo, 
			Boolean isSchemeTobeToggled, boolean retransmitLastRequest,
			HttpManager pHttpManager) 
	{		
		// Operation 60 is reported to the handler only on status 0, as 1000, with no attributes.
		if (pIPPRequestObject.Operation == 60 && pIPPRequestObject.StatusCode == 0)
		{
			IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr,
													   getDeviceName(pComInfo),
													   1000);
		}
		else if (pIPPRequestObject.Operation == 2)//print job
		{
			// Statuses 0 and 1 with attributes count as success (1000). Every other case reports
			// 1001, still with whatever job info can be built, which at least includes the
			// tracking code.
			if ((pIPPRequestObject.StatusCode == 0 || pIPPRequestObject.StatusCode == 1) &&
						pIPPRequestObject.AdditionalAttributes != null)
			{				
				IPPPrintJobInfo jinfo=GetPrintJobInfo(pIPPRequestObject);
				if(IPPService.GetPrintingAppActivity()!=null)
				{((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).PrintJobInfoCallback(getDeviceName(pComInfo),jinfo,1000);}
			}
			else
			{
				if(IPPService.GetPrintingAppActivity()!=null)
				{((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).PrintJobInfoCallback(getDeviceName(pComInfo),GetPrintJobInfo(pIPPRequestObject),1001);
				}
				}
		}	
		else if (pIPPRequestObject.Operation == 11)//get printer attributes
		{
			// A status of 1287 stops processing here, with no notification or retry.
			if (pIPPRequestObject.StatusCode != 1287)
			{
				if ((pIPPRequestObject.StatusCode == 0 || pIPPRequestObject.StatusCode == 1) &&
							pIPPRequestObject.AdditionalAttributes != null)
				{
					switch (pComInfo.deviceType)
					{
					case PRINTER:	
						if (pIPPRequestObject.PrinterUri.contains("ipps"))
						{
							pIPPRequestObject.StatusCode = 1000;
						}
						else
						{
							pIPPRequestObject.StatusCode = 1010;
						}
						getPrinterAttributes(pIPPRequestObject);
						break;
					default:
						break;
					}
				}
				else
				{
					// On failure the request is resent only once. The retry is made when the URI
					// contains "ipps" and the scheme has not yet been toggled; otherwise the
					// handler receives 1001.
					if (!isSchemeTobeToggled && pIPPRequestObject.PrinterUri.contains("ipps"))//retransmit the request
					{						
						try {
							// The port is reset before the retry. The retried call passes a null
							// device name, which doIPPRequest stores on the device info.
							pComInfo.printerInfo.IppPort = 631;							
							doIPPRequest(context, pOperation, null, pComInfo, retransmitLastRequest, pHttpManager);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else
					{
						// Failure with no retry. The handler receives 1001 and no attributes.
						IPPService.notifyHandlerOfDeviceAttributes(null, pComInfo.ipAddr, getDeviceName(pComInfo), 1001);
					}
					
				}
			}			
		}		
		else if(pIPPRequestObject.Operation == 8)
		{
			// Read before the activity check. This assumes the cancel request was set on the
			// request object, which doIPPRequest copies from pComInfo.cancel.
			int cancelJobID = pIPPRequestObject.IppCancelRequest.JobId;
			if(IPPService.GetPrintingAppActivity() != null)
			{
				int responseStatus = 1000;
				// Maps the raw status to a callback code: 0 to 1000, 1028 to 1003, 1030 to 1004,
				// and any other value to 1001. For example, status 1030 reports 1004 together with
				// the job id.
				switch(pIPPRequestObject.StatusCode)
				{
				case 0:
					responseStatus = 1000;
					break;

				case 1028:
					responseStatus = 1003;
					break;

				case 1030:
					responseStatus = 1004;
					break;

				default:
					responseStatus = 1001;
					break;
				}
				// Only printers receive the cancel callback, and any other device type is dropped
				// silently.
				switch (pComInfo.deviceType)
				{
				case PRINTER:
					((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).CancelPrintJobCallback(responseStatus, cancelJobID);
					break;
				default:
					break;
				}
			}
		}
		
	
		else if(pIPPRequestObject.Operation == 9)
		{
			// Uses the same success rule as operation 2: status 0 or 1 with attributes gives 1000,
			// anything else gives 1001.
			if ((pIPPRequestObject.StatusCode == 0 || pIPPRequestObject.StatusCode == 1) &&
						pIPPRequestObject.AdditionalAttributes != null)
			{
				IPPPrintJobInfo jinfo=GetPrintJobInfo(pIPPRequestObject);					
				if(IPPService.GetPrintingAppActivity()!=null)
				{
					((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).PrintJobInfoCallback(getDeviceName(pComInfo),jinfo,1000);
				}
			}
			else
			{
				// On failure the job info is still built, so the callback carries the tracking
				// code even when there are no response attributes.
				IPPPrintJobInfo jinfo=GetPrintJobInfo(pIPPRequestObject);
				if(IPPService.GetPrintingAppActivity()!=null)
				{
					((IPPClient.IPPClientCallbacks)IPPService.GetPrintingAppActivity()).PrintJobInfoCallback(getDeviceName(pComInfo),jinfo,1001);
				}
			}
		}
	}
}
