/*
 * A mutable holder that ScanSettingsFactory.createScanSettings fills and
 * ScanSettingsFactory.create reads. Each field is null or false until its setter runs.
 */
package com.cymelia.mobileprint;

/**
 * What the user asked an eSCL scan for, before it is fitted to the scanner (ScanSettingsFactory).
 */
public class ScanRequest {
    /**
     * Holds the toString of a ScanSource, Platen or Feeder. create compares it with Feeder's name
     * to choose which input capabilities apply, so null here fails there.
     */
    private String inputSource;
    /**
     * create reads its x and y resolution without a null check.
     */
    private DiscreteResolution resolution;
    private String intent;
    private String colorMode;
    private String documentFormat;
    /**
     * create multiplies its width and height by 300, so it must be set before create runs.
     */
    private MediaSize mediaSize;
    private boolean pdfOptions;
    private boolean duplex;

    public String getInputSource() {
        return inputSource;
    }

    public void setInputSource(String inputSource) {
        this.inputSource = inputSource;
    }

    public DiscreteResolution getResolution() {
        return resolution;
    }

    public void setResolution(DiscreteResolution resolution) {
        this.resolution = resolution;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getColorMode() {
        return colorMode;
    }

    public void setColorMode(String colorMode) {
        this.colorMode = colorMode;
    }

    public String getDocumentFormat() {
        return documentFormat;
    }

    public void setDocumentFormat(String documentFormat) {
        this.documentFormat = documentFormat;
    }

    public MediaSize getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(MediaSize mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setPdfOptions(boolean pdfOptions) {
        this.pdfOptions = pdfOptions;
    }

    public boolean isDuplex() {
        return duplex;
    }

    public void setDuplex(boolean duplex) {
        this.duplex = duplex;
    }
}
