/*
 * Holds eSCL justification as the horizontal and vertical image positions, each stored as the raw
 * text given. The class has only setters and is Serializable.
 */
package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * Where the feeder places the image (eSCL Justification).
 */
public class JustificationCapabilities implements Serializable {
    private String xImagePosition;
    private String yImagePosition;

    public void setXImagePosition(String xImagePosition) {
        this.xImagePosition = xImagePosition;
    }

    public void setYImagePosition(String yImagePosition) {
        this.yImagePosition = yImagePosition;
    }
}
