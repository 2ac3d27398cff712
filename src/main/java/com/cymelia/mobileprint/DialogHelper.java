/*
 * Every dialog built here is non-cancelable: back and outside taps do not close it, only a button
 * or an explicit dismiss does. Variants without a title pass null to the fuller form, and variants
 * without a custom listener reuse showAlertDialog. The error dialog supplies its own OK handler.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's alert and progress dialogs. The show* methods show the dialog at once; a
 * progress dialog is returned unshown, for the caller to show and dismiss.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static AlertDialog createProgressDialog(Context context, String message) {
        return createProgressDialog(context, null, message);
    }

    public static AlertDialog createProgressDialog(Context context, String title, String message) {
        // A null title leaves out the title area. The ProgressBar is set as the dialog's custom
        // view, and because the dialog cannot be cancelled, only the caller's dismiss closes it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setView(new ProgressBar(context)).setCancelable(false).create();
    }

    /**
     * True when the dialog shows the given message.
     */
    public static boolean hasMessage(AlertDialog dialog, String message) {
        // A missing message view gives false rather than an exception, and the text comparison is
        // exact and case-sensitive.
        TextView messageView = dialog.findViewById(android.R.id.message);
        return messageView != null && messageView.getText().toString().equals(message);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, String buttonText,
                                              DialogInterface.OnClickListener listener) {
        // show() creates and displays the dialog in one step, so the returned dialog is already on
        // screen. Alert buttons dismiss the dialog after running their listener, so a null
        // listener still closes it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(false).show();
    }

    public static AlertDialog showMessageDialog(Context context, String message, String buttonText,
                                                DialogInterface.OnClickListener listener) {
        return showAlertDialog(context, null, message, buttonText, listener);
    }

    public static AlertDialog showTwoButtonDialog(Context context, String title, String message,
                                                  String positiveText, DialogInterface.OnClickListener positiveListener,
                                                  String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Either button closes the dialog after its listener runs. Without one, nothing but
        // dismiss could close it, since it is not cancelable.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).setCancelable(false).show();
    }

    /**
     * An error with its title and message, closed by OK.
     */
    public static AlertDialog showErrorDialog(Context context, String title, String message) {
        // The OK label comes from the platform string resource, so it follows the device language.
        return showAlertDialog(context, title, message, context.getString(android.R.string.ok),
                (dialog, which) -> dialog.dismiss());
    }
}
