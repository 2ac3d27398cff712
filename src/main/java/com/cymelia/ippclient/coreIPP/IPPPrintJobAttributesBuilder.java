/*
 * Fills a print-job request from its print settings. The operation attributes name the printer,
 * user, job, document and format; the job-template attributes cover copies, finishing, sides,
 * orientation, resolution, quality, color mode and media. Each setting is written only when it
 * holds a usable value, so unset or out-of-range fields are omitted. HasJobTemplateAttributes
 * returning true makes the request builder emit the job group and call WriteJobTemplateAttributes
 * after the operation group.
 */
package com.cymelia.ippclient.coreIPP;

import android.text.TextUtils;

import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class IPPPrintJobAttributesBuilder extends IPPAttributesBuilderBase {
    private static final String TAG = "IPPPrintJobAttributesBuilder";
    
    public IPPPrintJobAttributesBuilder(OutputStream requestStream, IPPRequest ippRequest) {
        super(requestStream);
        mIPPRequest = ippRequest;
    }
    
    @Override
    public void WriteJobTemplateAttributes() throws IOException {
        if (mIPPRequest.IppPrintSettings != null) {
            // Zero or negative copies are treated as unset and omitted.
            if (mIPPRequest.IppPrintSettings.copies > 0)
                WriteIntegerAttribute("copies", mIPPRequest.IppPrintSettings.copies);
            int x = mIPPRequest.IppPrintSettings.stapling;
            // Only stapling values 3 through 31 are sent, wrapped as a one-element set of
            // finishings enums; for example 4 yields finishings {4}, while 0 sends nothing.
            if ((x >= 3) && (x <= 31))
                Write1SetOfEnumAttribute("finishings", new ArrayList<Integer>(new ArrayList<Integer>(Collections.nCopies(1, mIPPRequest.IppPrintSettings.stapling))));
            if (mIPPRequest.IppPrintSettings.sides != null && mIPPRequest.IppPrintSettings.sides.length() > 0)
                WriteKeywordAttribute("sides", mIPPRequest.IppPrintSettings.sides);
            x = mIPPRequest.IppPrintSettings.orientation;
            // Orientation is sent only in the enum range 3 to 6; any other value, such as 0, is
            // left out.
            if (x >= 3 && x <= 6)
                WriteEnumAttribute("orientation-requested", x);
            if (mIPPRequest.IppPrintSettings.resolution != null)
                WriteResolutionAttribute("printer-resolution", mIPPRequest.IppPrintSettings.resolution);
            if (mIPPRequest.IppPrintSettings.printQuality >= 3
                && mIPPRequest.IppPrintSettings.printQuality <= 5)
                WriteEnumAttribute("print-quality", mIPPRequest.IppPrintSettings.printQuality);
            if (!TextUtils.isEmpty(mIPPRequest.IppPrintSettings.colorMode))
                WriteKeywordAttribute("print-color-mode", mIPPRequest.IppPrintSettings.colorMode);
            // A media collection takes precedence; the plain media keyword is written only when no
            // collection is set.
            if (mIPPRequest.IppPrintSettings.mediaCol != null)
                WriteMediaCollection("media-col", mIPPRequest.IppPrintSettings.mediaCol);
            else if (mIPPRequest.IppPrintSettings.media != null)
                WriteKeywordAttribute("media", mIPPRequest.IppPrintSettings.media);
        }
    }
    
    @Override
    public void WriteOperationAttributes() throws IOException {
    
        if (mIPPRequest.PrinterUri != null)
            WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri);
        
        if (mIPPRequest.IppPrintSettings != null) {
            // TextUtils.isEmpty skips both null and empty strings, so each name and format
            // attribute is optional.
            if (!TextUtils.isEmpty(mIPPRequest.IppPrintSettings.requestingUserName))
                WriteNameWithoutLanguageAttribute("requesting-user-name", mIPPRequest.IppPrintSettings.requestingUserName);
            if (!TextUtils.isEmpty(mIPPRequest.IppPrintSettings.jobName))
                WriteNameWithoutLanguageAttribute("job-name", mIPPRequest.IppPrintSettings.jobName);
            if (!TextUtils.isEmpty(mIPPRequest.IppPrintSettings.documentName))
                WriteNameWithoutLanguageAttribute("document-name", mIPPRequest.IppPrintSettings.documentName);
            if (!TextUtils.isEmpty(mIPPRequest.IppPrintSettings.documentFormat))
                WriteMediaTypeAttribute("document-format", mIPPRequest.IppPrintSettings.documentFormat);
            // Written whenever print settings exist: true only for an exact application/pdf
            // format, false for any other format, including a null one.
            WriteBooleanAttribute("job-attribute-fidelity", mIPPRequest.IppPrintSettings.documentFormat != null && mIPPRequest.IppPrintSettings.documentFormat.equals("application/pdf"));
            
        }
    }
    
    @Override
    public boolean HasJobTemplateAttributes() {
        return true;
    }
    
    
}
