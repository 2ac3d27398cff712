/*
 * Builds a themed alert dialog that sets the home-screen preference in the shared AuthSettings and
 * then hands control to QR scanning. The checkbox writes its state into the settings as the
 * show-dialog flag. The positive button sets the home-screen flag to true and the negative button
 * sets it to false. Any button click dismisses the dialog and asks the hosting activity to start
 * the QR activity, so the context must be a HomeActivity or the cast throws.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import androidx.appcompat.app.AlertDialog;
import com.cymelia.XrxSecurity.AuthSettings;

public class DialogSecurityPrompt extends AlertDialog.Builder implements DialogInterface.OnClickListener, CheckBox.OnCheckedChangeListener {

    private final AuthSettings securitySettings;
    private final Context context;

    public DialogSecurityPrompt(Context context, AuthSettings securitySettings) {
        super(context, R.style.AppTheme_Alert);
        this.context = context;
        this.securitySettings = securitySettings;
        // The dialog is set up in the constructor, so the view, title, message and listeners are
        // all in place before create or show is called on the builder.
        setupDialog();
    }

    private void setupDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_pbx_as_home, null, false);
        setView(view);
        setTitle(R.string.SDE_SCAN_QR_CODE);
        setCancelable(true);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(this);
        // Nests formatted strings: a service name fills the login string, and that string plus the
        // app name fill the default-screen text. A space then joins on the note about changing the
        // choice in preferences.
        String msg = this.context.getString(R.string.SDE_SET_PCTDEFAULT_SCREEN2, this.context.getString(R.string.SDE_PCTLOGIN, "@ExamplePrintService"), this.context.getString(R.string.app_name));
        msg += " ";
        msg += this.context.getString(R.string.SDE_MAY_CHANGE_DEFAULT, this.context.getString(R.string.SDE_MY_PREFERENCES));
        setMessage(msg);
        setPositiveButton(R.string.SDE_SET, this);
        setNegativeButton(R.string.SDE_NOT_NOW, this);
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        securitySettings.setShowPbxDialog(isChecked);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The neutral button and any other code leave the preference unchanged, but they still
        // dismiss the dialog and start the QR activity.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                securitySettings.setPbxHomeScreen(true);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                securitySettings.setPbxHomeScreen(false);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
            default:
                break;
        }
        dialog.dismiss();

        ((HomeActivity)context).startQRActivity();
    }
}
