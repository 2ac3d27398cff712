/*
 * Holds the eight copy options as the text the copy screen shows. They are set once in the
 * constructor and only read back through getters. Nothing is parsed or checked, so nulls and empty
 * strings are kept as given.
 */
package com.cymelia.mobileprint;

/**
 * The copy options as shown on the copy screen, as their displayed strings.
 */
public class CopySelectionDetails {
    private final String inputSource;
    private final String twoSided;
    private final String originalType;
    private final String originalSize;
    private final String outputType;
    private final String orientation;
    /**
     * Stays text, so a value such as "2" must be parsed by whoever needs a number.
     */
    private final String copyCount;
    private final String outputMedia;

    /**
     * Arguments come in field order and are all strings, so two swapped arguments still compile.
     */
    public CopySelectionDetails(String inputSource, String twoSided, String originalType, String originalSize, String outputType, String orientation, String copyCount, String outputMedia) {
        this.inputSource = inputSource;
        this.twoSided = twoSided;
        this.originalType = originalType;
        this.originalSize = originalSize;
        this.outputType = outputType;
        this.orientation = orientation;
        this.copyCount = copyCount;
        this.outputMedia = outputMedia;
    }

    public String getInputSource() {
        return inputSource;
    }

    public String getTwoSided() {
        return twoSided;
    }

    public String getOriginalType() {
        return originalType;
    }

    public String getOriginalSize() {
        return originalSize;
    }

    public String getOutputType() {
        return outputType;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getCopyCount() {
        return copyCount;
    }

    public String getOutputMedia() {
        return outputMedia;
    }
}
