/*
 * Subclasses supply the four outcome callbacks; onUnlocked turns an unlock into success followed
 * by task finish.
 */
package com.cymelia.mobileprint;

/**
 * Reports a login at a printer with a scanned login code.
 */
public abstract class CloudLoginCallback {
    public abstract void onSuccess(String printerName);

    public abstract void onFailure(String errorMsg, CallError error);

    public abstract void onTaskStart();

    public abstract void onTaskFinish();

    private String printerName;

    public void onDeviceNamed(String name) {
        this.printerName = name;
    }

    public void onUnlocked(String unlockCode, PrintJobSettings printer) {
        // Reports the name from onDeviceNamed if set, else the printer's name, else an empty
        // string.
        onSuccess(printerName != null ? printerName : printer != null ? printer.getName() : "");
        onTaskFinish();
    }
}
