/*
 * Implements the Intune MAM logging PII factory by wrapping each kind of sensitive value (ADAL
 * tag, file path, intent, UPN or identity) in a matching label object. Each method builds a new
 * label and the factory keeps no state, so calls may come in any order.
 */
package com.cymelia.mobileprint;

import android.content.Intent;

import com.microsoft.intune.mam.client.identity.MAMIdentity;
import com.microsoft.intune.mam.log.MAMLogPIIFactory;

import java.io.File;

public class MamPiiFactory implements MAMLogPIIFactory {

    @Override
    public LabelProvider getPIIADAL(String tag) {
        return new AdalPiiLabel(tag);
    }

    @Override
    public LabelProvider getPIIFilePath(String description) {
        return new FilePathPiiLabel(description);
    }

    @Override
    public LabelProvider getPIIIntent(String tag) {
        return new IntentPiiLabel(tag);
    }

    @Override
    @Deprecated
    public LabelProvider getPIIUPN(String tag) {
        // The deprecated one-argument overload builds the same UPN label as the two-argument form,
        // with the UPN set to null.
        return new UpnPiiLabel(tag, null);
    }

    @Override
    public LabelProvider getPIIFilePath(File file) {
        return new FilePathPiiLabel(file);
    }

    @Override
    public LabelProvider getPIIIntent(Intent intent) {
        return new IntentPiiLabel(intent);
    }

    @Override
    public LabelProvider getPIIUPN(String tag, String upn) {
        return new UpnPiiLabel(tag, upn);
    }

    @Override
    public LabelProvider getPIIUPN(MAMIdentity identity) {
        return new UpnPiiLabel(identity);
    }
}
