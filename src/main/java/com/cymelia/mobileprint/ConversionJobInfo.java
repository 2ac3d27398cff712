package com.cymelia.mobileprint;

/**
 * What a conversion belongs to: the printer, its print settings, the job and the source mime type.
 */
public class ConversionJobInfo {
    private final Object deviceInfo;
    private final Object printSettings;
    private final Object job;
    private final String mimeType;

    public ConversionJobInfo(Object deviceInfo, Object printSettings, Object job, String mimeType) {
        this.deviceInfo = deviceInfo;
        this.printSettings = printSettings;
        this.job = job;
        this.mimeType = mimeType;
    }

    public Object getDeviceInfo() {
        return deviceInfo;
    }

    public Object getPrintSettings() {
        return printSettings;
    }

    public Object getJob() {
        return job;
    }

    public String getMimeType() {
        return mimeType;
    }
}
