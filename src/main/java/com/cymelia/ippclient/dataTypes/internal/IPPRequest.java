/*
 * Mutable carrier for one IPP request and its results: operation, ids, status, charset and
 * language, target printer and host, per-operation settings, attribute lists, output directory and
 * document stream.
 */
package com.cymelia.ippclient.dataTypes.internal;

import com.cymelia.ippclient.dataTypes.external.IPPCancelRequest;
import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.external.IPPPrintSettings;
import com.cymelia.ippclient.dataTypes.external.IPPScanSettings;
import com.cymelia.printercapability.supporttype.XeroxPrinterCapabilities;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class IPPRequest
{
	public boolean ParseError = false;

	public int RequestId;
	/**
	 * Holds one of the short constants from Operation.
	 */
	public short Operation;
	public int StatusCode;

	/**
	 * Charset and language default to utf-8 and en-us unless overwritten.
	 */
	public String Charset = "utf-8";
	public String NaturalLanguage = "en-us";
	public String PrinterUri = null;
	public XeroxPrinterCapabilities DefaultCapability = null;
	public XeroxPrinterCapabilities DeviceCapability = null;

	public HashMap<String, Object> InParams;

	/**
	 * Defaults target the /ipp/print path on port 631, the standard IPP port.
	 */
	public String ResourcePath = "/ipp/print";
	public int Port = 631;
	public String ServiceName = null;

	/**
	 * Attribute lists start null until filled.
	 */
	public List<ResponseAttribute> OperationAttributes = null;
	public List<ResponseAttribute> AdditionalAttributes = null;
	public List<ResponseAttribute> UnsupportedAttributes = null;

	public String HostName = null;

	public IPPCancelRequest IppCancelRequest = null;
	public IPPPrintSettings IppPrintSettings = null;
	public IPPGetJobInfoSettings IppGetJobInfoSettings = null;
	public List<String> PrinterIdentifyActions;
	public List<String> WorkflowUris = null;
	public File OutputDestDirectory = null;
	public IPPScanSettings IppScanSettings = null;



	/**
	 * Document body stream; null by default.
	 */
	public InputStream DocToPrint = null;
}
