package com.cymelia.mobileprint;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks whether to add the printer to, or remove it from, the contacts. Yes passes the title
 * string id back as the command.
 */
public class ContactsDialog {

    public interface ContactsDialogListener {
        void onAddOrRemoveContact(int commandType);
    }

    private final AlertDialog dialog;

    public ContactsDialog(Context context, final ContactsDialogListener listener, final int titleId, int messageId) {
        dialog = new AlertDialog.Builder(context, R.style.AppTheme_Alert)
                .setTitle(titleId)
                .setMessage(messageId)
                .setCancelable(true)
                .setPositiveButton(R.string.SDE_YES, (d, which) -> listener.onAddOrRemoveContact(titleId))
                .setNegativeButton(R.string.SDE_NO, null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
