/*
 * Serializes an IPP request onto an output stream. It picks an attribute builder from the
 * operation code and device kind, then writes the header, the operation group, an optional job
 * group and the end tag. For print jobs it also appends the document text and closes the stream.
 * Request ids come from a static counter shared by all instances, so each built request takes the
 * next id.
 */
package com.cymelia.ippclient.coreIPP;

import android.util.Log;

import com.cymelia.ippclient.IPPService;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

public class IPPRequestBuilder {
    private static final String TAG = "IPPRequestBuilder";
    
    /**
     * Shared across all builder instances and incremented once per header written, so the first
     * request gets id 1 and the next gets 2.
     */
    public static int m_nextRequestId = 1;
    
    /**
     * Returns three spaces per level for indenting log lines; level 0 gives an empty string.
     */
    private String GetSpacingString(int level) {
        String strSpacing = "";
        
        for (int i = 0; i < level; i++) strSpacing += "   ";
        
        return strSpacing;
        
    }
    
  
    /* ------------------------------- PRIVATE METHODS ----------------------------- */
    private void writeIPPHeader(IPPRequest ippRequest, OutputStream requestStream, com.cymelia.ippclient.IPPService.Device d) {
        try {
            // IPP version: major 1, minor 1 for printers, 0 otherwise
            requestStream.write(1);
            // Only the PRINTER device gets minor version 1, giving version 1.1; every other device
            // gets 1.0.
            switch (d) {
                case PRINTER:
                    requestStream.write(1);
                    break;
                default:
                    requestStream.write(0);
                    break;
            }
            // Follows the IPP header layout: the version bytes, then the operation code, then the
            // request id.
            requestStream.write(ByteUtilities.GetShort(ippRequest.Operation));
            // The id is stored back into the request before it is written, so the response's
            // request id can be matched against it later.
            ippRequest.RequestId = m_nextRequestId++;
            requestStream.write(ByteUtilities.GetInt(ippRequest.RequestId));
            
        } catch (IOException ioEx) {
            Log.e(TAG, "writeIPPHeader: ", ioEx);
        }
    }
    
    private void writeIPPMessage(IPPRequest ippRequest, IPPAttributesBuilderBase ab, OutputStream requestStream, StringWriter sw) {
        try {
            // group tags: 1 = operation, 2 = job, 3 = end of attributes
            ab.writeStartTag((byte) 1);
            ab.WriteOperationAttributes();
            if (ab.HasJobTemplateAttributes()) {
                ab.writeJobTag((byte) 2);
                ab.WriteJobTemplateAttributes();
            }
            ab.writeEndTag((byte) 3);
            
            // If print job then must send the document also
            if (ippRequest.Operation == 2 && ippRequest.DocToPrint != null) {
                if (sw != null) {
                    byte[] bytes = sw.toString().getBytes();
                    requestStream.write(bytes, 0, bytes.length);
                }
                requestStream.flush();
                requestStream.close();
            }
            
        } catch (IOException ioEx) {
            Log.e(TAG, "writeIPPMessage: ", ioEx);
        }
    }
    
    public void buildResquest(IPPRequest ippRequest, OutputStream requestStream, com.cymelia.ippclient.IPPService.Device d, StringWriter sw) {
        IPPAttributesBuilderBase attributesBuilder = null;
        // Operation 11 gets a builder only for the PRINTER device; other devices and unknown codes
        // leave attributesBuilder null.
        switch (ippRequest.Operation) {
            case 2:
                attributesBuilder = new IPPPrintJobAttributesBuilder(requestStream, ippRequest);
                break;
            
            case 9:
                attributesBuilder = new IPPGetJobAttributesBuilder(requestStream, ippRequest);
                break;
            
            case 11:
    
                switch (d) {
                    case PRINTER:
                        attributesBuilder = new IPPPrintCapabilityAttributeBuilder(requestStream, ippRequest);
                        break;
                }
                break;
            
            case 74:
                attributesBuilder = new IPPGetNextDocumentImagesAttributesBuilder(requestStream, ippRequest);
                break;
            
            case 8:
                attributesBuilder = new IPPCancelScanJobAttributesBuilder(requestStream, ippRequest);
                break;
            
            case 60:
                Log.i(TAG, GetSpacingString(1) + "Operation Request = Identify Printer");
                attributesBuilder = new IPPIdentifyPrinterAttributesBuilder(requestStream, ippRequest);
                break;
            
            default:
    
                attributesBuilder = null;
                break;
        }
        
        // write Header first (without reference to a StringBuilder)
        writeIPPHeader(ippRequest, requestStream, d);
        
        // write rest of message
        writeIPPMessage(ippRequest, attributesBuilder, requestStream, sw);
        
    }
}
