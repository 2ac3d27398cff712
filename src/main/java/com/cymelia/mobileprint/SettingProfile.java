package com.cymelia.mobileprint;

import java.io.Serializable;
import java.util.List;

/**
 * One eSCL SettingProfile: colour modes, content types, document formats and the supported
 * resolutions.
 */
public class SettingProfile implements Serializable {
    private List colorModes;
    private List contentTypes;
    private List documentFormats;
    private List<ItemHolder> supportedResolutions;

    public List getColorModes() {
        return colorModes;
    }

    public void setColorModes(List colorModes) {
        this.colorModes = colorModes;
    }

    // The content types are what the scan request sends as its intent.
    public List getSupportedIntents() {
        return contentTypes;
    }

    public void setContentTypes(List contentTypes) {
        this.contentTypes = contentTypes;
    }

    public List getDocumentFormats() {
        return documentFormats;
    }

    public void setDocumentFormats(List documentFormats) {
        this.documentFormats = documentFormats;
    }

    public List<ItemHolder> getSupportedResolutions() {
        return supportedResolutions;
    }

    public void setSupportedResolutions(List<ItemHolder> supportedResolutions) {
        this.supportedResolutions = supportedResolutions;
    }
}
