package com.cymelia.mobileprint;

import android.app.Activity;

/**
 * Shows a failed call's error as DialogUtils shows a failed task's: no connection (-1 or 404),
 * an unexpected server answer (-2), or the server's own message.
 */
public final class ErrorDialogHelper {

    private ErrorDialogHelper() {
    }

    public static void showError(Activity activity, CallError error) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showError(activity, error == null ? null
                : new TaskError(error.getStatusCode(), error.getDetail(), error.getXrxErrorCode()));
    }
}
