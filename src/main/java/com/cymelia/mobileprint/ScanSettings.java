/*
 * ScanSettingsFactory.create builds it with version "2.6", one region, and the request's format,
 * intent, source, resolution, colour mode and duplex flag. Fields are set only in the constructor
 * and then read through getters.
 */
package com.cymelia.mobileprint;

import java.util.List;

/**
 * The eSCL ScanSettings document posted to ScanJobs.
 */
public class ScanSettings {
    private String version;
    /**
     * create passes a Collections.singletonList, which cannot be modified, so callers must not add
     * regions to it.
     */
    private List<ScanRegion> scanRegions;
    private String documentFormat;
    /**
     * Filled from the request's intent, such as "TextAndPhoto".
     */
    private String contentType;
    private String inputSource;
    /**
     * Both axes come from one DiscreteResolution. createScanSettings gives them the same dpi, for
     * example 300 and 300.
     */
    private int xResolution;
    private int yResolution;
    private String colorMode;
    private boolean duplex;

    public ScanSettings(String version, List<ScanRegion> scanRegions, String documentFormat, String contentType,
                        String inputSource, int xResolution, int yResolution, String colorMode, boolean duplex) {
        this.version = version;
        this.scanRegions = scanRegions;
        this.documentFormat = documentFormat;
        this.contentType = contentType;
        this.inputSource = inputSource;
        this.xResolution = xResolution;
        this.yResolution = yResolution;
        this.colorMode = colorMode;
        this.duplex = duplex;
    }

    public String getVersion() {
        return version;
    }

    public List<ScanRegion> getScanRegions() {
        return scanRegions;
    }

    public String getDocumentFormat() {
        return documentFormat;
    }

    /**
     * Returns the same value as getDocumentFormat, the MIME type, for example "application/pdf".
     */
    public String getDocumentFormatExt() {
        return documentFormat;
    }

    public String getContentType() {
        return contentType;
    }

    public String getInputSource() {
        return inputSource;
    }

    public int getXResolution() {
        return xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }

    public String getColorMode() {
        return colorMode;
    }

    public boolean getDuplex() {
        return duplex;
    }
}
