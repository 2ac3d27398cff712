/*
 * Builds the operation attributes of a cancel-scan-job request from mIPPRequest and writes no job
 * template attributes. printer-uri, job-id and requesting-user-name are each added only when their
 * source field is present.
 */
package com.cymelia.ippclient.coreIPP;

import com.cymelia.ippclient.dataTypes.external.IPPCancelRequest;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.IOException;
import java.io.OutputStream;

public class IPPCancelScanJobAttributesBuilder extends IPPAttributesBuilderBase {

    private static final String TAG = "CancelScanJobAttributesBuilder";

    //region Constructor
    public IPPCancelScanJobAttributesBuilder(OutputStream stream, IPPRequest ippRequest) {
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

        // Only null is skipped, so an empty URI string is still written.
        if (mIPPRequest.PrinterUri != null) {
            WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri);
        }

        IPPCancelRequest cancelRequest = mIPPRequest.IppCancelRequest;

        // job-id precedes the user name, and both depend on IppCancelRequest being non-null. The
        // name is also skipped when it is null.
        if (cancelRequest != null) {
            WriteIntegerAttribute("job-id", cancelRequest.JobId);
        }

        if (mIPPRequest.IppCancelRequest != null && mIPPRequest.IppCancelRequest.RequestingUserName != null) {
            WriteNameWithoutLanguageAttribute("requesting-user-name", mIPPRequest.IppCancelRequest.RequestingUserName);
        }
    }
    //endregion
}
