package com.cymelia.mobileprint;

import com.microsoft.intune.mam.client.identity.MAMIdentity;

/**
 * A log label for a user principal name: the tag, with the name itself left out.
 */
public class UpnPiiLabel implements LabelProvider {
    private final String tag;

    public UpnPiiLabel(String tag, String upn) {
        this.tag = tag;
    }

    public UpnPiiLabel(MAMIdentity identity) {
        this("identity", null);
    }

    @Override
    public String getLabel() {
        return this.tag;
    }
}
