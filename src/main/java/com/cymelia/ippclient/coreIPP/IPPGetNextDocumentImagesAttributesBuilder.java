/*
 * Writes the operation attributes for fetching the next scanned document images and writes no
 * template attributes. It sends printer-uri, a fixed compression-accepted of none, and a
 * document-format-accepted set drawn from the scan settings.
 */
package com.cymelia.ippclient.coreIPP;

import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class IPPGetNextDocumentImagesAttributesBuilder extends IPPAttributesBuilderBase {

    private static final String TAG = "GetNextDocumentImagesAttributesBuilder";

    //region Constructor
    public IPPGetNextDocumentImagesAttributesBuilder(OutputStream stream, IPPRequest ippRequest) {
        super(stream);
        this.mIPPRequest = ippRequest;
    }
    //endregion

    //region Override Methods
    @Override
    void WriteJobTemplateAttributes() {
        return;  // no template attributes
    }

    @Override
    boolean HasJobTemplateAttributes() {
        return false;
    }

    @Override
    public void WriteOperationAttributes() throws IOException {

        // Written without a null check, so a null PrinterUri throws NullPointerException when
        // WriteStringAttribute encodes it.
        WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri);

        List<String> compressionAccepted = new ArrayList<>();
        compressionAccepted.add("none");
        Write1SetOfKeywordAttribute("compression-accepted", compressionAccepted);

        List<String> documentFormatAccepted = new ArrayList<>();

        // IppScanSettings must be non-null here, or this line throws NullPointerException.
        List<String> formats = mIPPRequest.IppScanSettings.outputDocumentFormatAccepted;
        // Accepted formats are copied in their given order. When the list is null or empty,
        // image/jpeg is the only format sent.
        if (formats != null && formats.size() > 0) {
            // comma-separated list of the accepted formats
            String docFormatDisplay = "";
            for (String value : mIPPRequest.IppScanSettings.outputDocumentFormatAccepted)  {
                if (docFormatDisplay.length() > 0) {
                    docFormatDisplay += ",";
                }

                // Each format becomes one value of the set. For example, [application/pdf,
                // image/jpeg] is sent as two values, the second with an empty name.
                documentFormatAccepted.add(value);
                docFormatDisplay +=  value;
            }
        } else {
            documentFormatAccepted.add("image/jpeg");
        }
        Write1SetOfMediaTypeAttribute("document-format-accepted", documentFormatAccepted);
    }
    //endregion
}
