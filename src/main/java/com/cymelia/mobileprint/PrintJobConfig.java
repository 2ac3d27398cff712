/*
 * Collects the print options for one source file through setters and turns them into JSON with
 * getJobOptions. Unset options default to one copy, one-sided, no colour and no staple. The mime
 * type (returned by both getMimeType and getOutputPdl) and the system object id are stored
 * alongside the options but are not part of that JSON.
 */
package com.cymelia.mobileprint;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;

/**
 * A document to convert on the cloud conversion service and the print options it is converted
 * for; getJobOptions gives the options as the JSON the service takes.
 */
public class PrintJobConfig {
    /** The formats a document is converted into; each gives the converted file's suffix. */
    public enum DocumentFormat {
        PDF,
        PS,
        PCL5,
        PCL6;

        @Override
        public String toString() {
            // For example PCL5 gives ".pcl5"; Locale.ROOT keeps the lowercasing independent of the
            // device locale.
            return "." + name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public enum SidedMode {
        ONE_SIDED,
        TWO_SIDED_LONG_EDGE,
        TWO_SIDED_SHORT_EDGE
    }

    private final File file;
    private InputStream stream;
    private boolean color;
    /**
     * One copy and one-sided apply until the setters are called.
     */
    private int copies = 1;
    private boolean staple;
    private SidedMode sided = SidedMode.ONE_SIDED;
    private String mediaSize;
    private String mimeType;
    private String sysObjId;

    public PrintJobConfig(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public File getSourceFile() {
        return file;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setColor(boolean color) {
        this.color = color;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setStaple(boolean staple) {
        this.staple = staple;
    }

    public void setSided(SidedMode sided) {
        this.sided = sided;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOutputPdl() {
        return mimeType;
    }

    public void setSysObjId(String sysObjId) {
        this.sysObjId = sysObjId;
    }

    public String getSysObjectId() {
        return sysObjId;
    }

    public String getJobOptions() {
        JSONObject options = new JSONObject();
        try {
            options.put("Copies", copies);
            options.put("Color", color);
            options.put("Staple", staple);
            // Sides is sent as the enum constant name, e.g. "TWO_SIDED_LONG_EDGE".
            options.put("Sides", sided.name());
            // A null media size is left out of the JSON, since put with null removes the key.
            options.put("MediaSize", mediaSize);
        } catch (JSONException e) {
            // On a JSONException an empty object string is returned instead of a partial one.
            return "{}";
        }
        return options.toString();
    }
}
