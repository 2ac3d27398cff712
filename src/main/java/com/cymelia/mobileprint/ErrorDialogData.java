package com.cymelia.mobileprint;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * An error dialog in the making: callers may add buttons to builder before it is built and shown.
 */
public class ErrorDialogData {
    public final AlertDialog.Builder builder;
    public AlertDialog dialog;

    public ErrorDialogData(Context context, String title, String message) {
        builder = new AlertDialog.Builder(context, R.style.AppTheme_Alert)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false);
    }

    public void buildDialog() {
        dialog = builder.create();
    }

    public void showDialog() {
        dialog.show();
    }

    public void show() {
        buildDialog();
        showDialog();
    }
}
