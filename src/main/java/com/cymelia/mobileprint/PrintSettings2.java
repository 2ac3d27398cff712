package com.cymelia.mobileprint;

import java.io.Serializable;

/**
 * The preview image size a job's preview is asked for (the screen's height and width), sent as
 * one named print setting.
 */
public class PrintSettings2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private final int height;
    private final int width;

    public PrintSettings2(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public String getName() {
        return "PreviewSize";
    }

    /** Width by height in pixels, e.g. "1080x1920". */
    public String getValue() {
        return width + "x" + height;
    }
}
