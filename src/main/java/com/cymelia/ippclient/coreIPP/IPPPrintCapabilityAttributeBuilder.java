/*
 * Writes the operation group of a printer-capability query, which carries only the printer URI; no
 * job-template group is emitted because HasJobTemplateAttributes returns false.
 */
package com.cymelia.ippclient.coreIPP;

import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.IOException;
import java.io.OutputStream;

public class IPPPrintCapabilityAttributeBuilder extends IPPAttributesBuilderBase {
    private static final String TAG = "PrintCapabilityAttributeBuilder";
    
    public IPPPrintCapabilityAttributeBuilder(OutputStream requestStream, IPPRequest ippRequest) {
        super(requestStream);
        mIPPRequest = ippRequest;
    }
    
    @Override
    public void WriteOperationAttributes() throws IOException {
        String printerUri = mIPPRequest.PrinterUri;
    
        // Only null is filtered out, so an empty URI string is still written as an attribute.
        if (printerUri != null) {
            WriteURIAttribute("printer-uri", printerUri);
        }
    }
    
    @Override
    boolean HasJobTemplateAttributes() {
        return false;
    }
    
    @Override
    void WriteJobTemplateAttributes() {
    }
    
}
