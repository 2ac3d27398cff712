/*
 * Writes the operation attributes for a job-information request and writes no template attributes.
 * It sends printer-uri when non-empty, then job-id and requesting-user-name taken from
 * IppGetJobInfoSettings.
 */
package com.cymelia.ippclient.coreIPP;

import com.cymelia.ippclient.dataTypes.external.IPPGetJobInfoSettings;
import com.cymelia.ippclient.dataTypes.internal.IPPRequest;

import java.io.IOException;
import java.io.OutputStream;

public class IPPGetJobAttributesBuilder extends IPPAttributesBuilderBase {

    private static final String TAG = "IPPGetJobAttributesBuilder";

    //region Constructor
    public IPPGetJobAttributesBuilder(OutputStream stream, IPPRequest ippRequest) {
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

        // Both null and empty URIs are skipped, unlike the cancel builder, which checks only for
        // null.
        if (mIPPRequest.PrinterUri != null && mIPPRequest.PrinterUri.length() > 0) {
            WriteURIAttribute("printer-uri", mIPPRequest.PrinterUri);
        }

        // Without settings, neither job-id nor the user name is written. With settings, job-id is
        // always sent, and the name only when it is non-null and non-empty.
        if (mIPPRequest.IppGetJobInfoSettings != null) {
            WriteIntegerAttribute("job-id", mIPPRequest.IppGetJobInfoSettings.JobId);

            IPPGetJobInfoSettings settings = mIPPRequest.IppGetJobInfoSettings;

            if (settings.RequestingUserName != null && settings.RequestingUserName.length() > 0) {
                WriteNameWithoutLanguageAttribute("requesting-user-name", mIPPRequest.IppGetJobInfoSettings.RequestingUserName);
            }
        }
    }
    //endregion
}
