package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import java.net.HttpURLConnection;

public abstract class DialogUtils {
    /**
     * The two string resources are joined with a space and used as a format pattern that receives
     * the from-year and to-year integers in that order.
     */
    public static final String getCopyrightText(Context context) {
        String copyright = context.getString(getResourceId(context, "SDE_PCTD_XEROX_CORPORATION", "string")) + " " + context.getString(getResourceId(context, "SDE_ALL_RIGHTS_RESERVED", "string"));
        int fromYear = context.getResources().getInteger(getResourceId(context, "copyright_year_from", "integer"));
        int toYear = context.getResources().getInteger(getResourceId(context, "copyright_year_to", "integer"));
        return String.format(copyright, Integer.valueOf(fromYear), Integer.valueOf(toYear));
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and a later getString
     * with id 0 throws Resources.NotFoundException.
     */
    public static int getResourceId(Context context, String str, String str2) {
        return context.getResources().getIdentifier(str, str2, context.getPackageName());
    }

    public static final void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Prevents showing a dialog on an Activity that is going away.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void dismissDialogOnOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissMessageOnOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static final void showMessageRes(Context context, int messageResId) {
        String message = context.getResources().getString(messageResId);
        showAlert(context, message, null);
    }

    /**
     * A null error, code -1 and code 404 all show the could-not-connect text, and -2 shows the
     * unexpected-server-error text. Any other code, for example 500, shows getMessage() as is.
     */
    public static final void showError(Context context, TaskError mFailError2) {
        if (mFailError2 == null || mFailError2.getErrorCode() == -1 || mFailError2.getErrorCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            showMessageRes(context, getResourceId(context, "SDE_COULD_NOT_CONNECT7", "string"));
        } else if (mFailError2.getErrorCode() == -2) {
            showMessageRes(context, getResourceId(context, "SDE_UNEXPECTED_SERVER_ERROR", "string"));
        } else {
            String message = mFailError2.getMessage();
            showMessage(context, message);
        }
    }

    public static final void showMessage(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException before the liveness
     * check runs. The dialog uses the style named AppTheme.Alert, and a null title leaves the
     * dialog without one.
     */
    private static final void showAlert(Context context, String message, String title) {
        if (isActivityAlive((Activity) context)) {
            Context requestContext = context;
            int styleId = getResourceId(requestContext, "AppTheme.Alert", "style");
            int okButton = getResourceId(requestContext, "SDE_OK", "string");
            AlertDialog.Builder builder = new AlertDialog.Builder(context, styleId).setMessage(message).setPositiveButton(okButton, (dialog, which) -> dismissDialogOnOk(dialog, which));
            if (title != null) {
                builder.setTitle(title);
            }
            builder.create().show();
        }
    }

    /**
     * Unlike showAlert, this uses the default dialog theme and never sets a title.
     */
    public static final void showSimpleAlert(Context context, String message) {
        if (isActivityAlive((Activity) context)) {
            int okButton = getResourceId(context, "SDE_OK", "string");
            new AlertDialog.Builder(context).setMessage(message).setPositiveButton(okButton, (dialog, which) -> dismissMessageOnOk(dialog, which)).create().show();
        }
    }

    public static final void showSnackbar(Activity activity, String message, int viewId) {
        // A duration of 0 is Snackbar.LENGTH_LONG, and viewId must name a view in the activity's
        // current layout.
        Snackbar.make(activity.findViewById(viewId), message, 0).show();
    }
}
