/*
 * Writes the operation group of an identify-printer request into the stream held by the base
 * builder. The group holds the printer URI when it is non-empty, the requesting user name from the
 * get-job-info settings when present, and the identify-actions keyword set. No job-template group
 * is produced, because HasJobTemplateAttributes returns false and WriteJobTemplateAttributes
 * writes nothing. Any exception thrown while writing is caught here and not passed on, so a
 * failure leaves only what was already written.
 */
package com.cymelia.ippclient.coreIPP;

import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.OutputStream;

/**
 * Builds the Identify Printer IPP request
 */
public class IPPIdentifyPrinterAttributesBuilder extends IPPAttributesBuilderBase {
    
    IPPIdentifyPrinterAttributesBuilder(OutputStream requestStream, IPPRequest ippRequest) {
        super(requestStream);
        mIPPRequest = ippRequest;
    }
    
    @Override
    public void WriteOperationAttributes() {
        try {
            if (mIPPRequest.PrinterUri != null && mIPPRequest.PrinterUri.length() > 0)
                WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri);
    
            // IPPGetJobInfoSettings section.
            IPPGetJobInfoSettings req = mIPPRequest.IppGetJobInfoSettings;
            if (req != null) {
                if (req.RequestingUserName != null && req.RequestingUserName.length() > 0) {
                    WriteNameWithoutLanguageAttribute("requesting-user-name", req.RequestingUserName);
                }
            }
            Write1SetOfKeywordAttribute("identify-actions", mIPPRequest.PrinterIdentifyActions);
        } catch (Exception e) {
        }
    }
    
    @Override
    public boolean HasJobTemplateAttributes() {
        return false;
    }
    
    @Override
    public void WriteJobTemplateAttributes() {
    }
}
