/*
 * Each entry point builds the same dialog with the certificate-error title and an OK button,
 * differing only in the message string resource.
 */
package com.cymelia.mobileprint;

import android.app.Activity;

/**
 * Tells the user that the device's certificate could not be trusted (for printing, scanning or
 * copying).
 */
public class CertificateErrorDialog {

    public static void show(Activity activity) {
        showWith(activity, activity.getString(R.string.SDE_PROBLEM_SERVER_CERTIFICATE));
    }

    public static void showForScan(Activity activity) {
        showWith(activity, activity.getString(R.string.SDE_SCAN_FAILED_DUE));
    }

    public static void showForCopy(Activity activity) {
        showWith(activity, activity.getString(R.string.SDE_COPY_FAILED_DUE));
    }

    /**
     * The activity must be non-null, since its strings are read before the dialog data is built.
     */
    private static void showWith(Activity activity, String message) {
        ErrorDialogData data = new ErrorDialogData(activity, activity.getString(R.string.SDE_CERTIFICATE_ERROR), message);
        data.builder.setPositiveButton(android.R.string.ok, null);
        data.show();
    }
}
