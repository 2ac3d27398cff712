/*
 * AlertDialog.Builder whose create hands each built dialog to the Intune MAM
 * AlertDialogBuilderBehavior, when one is registered, so its policy is applied before the dialog
 * is returned.
 */
package com.cymelia.mobileprint;

import android.app.AlertDialog;
import android.content.Context;

import com.microsoft.intune.mam.client.app.AlertDialogBuilderBehavior;
import com.microsoft.intune.mam.client.app.MAMComponents;

public class PolicyAlertDialogBuilder extends AlertDialog.Builder {
    public PolicyAlertDialogBuilder(Context context) {
        super(context);
    }

    public PolicyAlertDialogBuilder(Context context, int themeId) {
        super(context, themeId);
    }

    @Override // android.app.AlertDialog.Builder
    public AlertDialog create() {
        AlertDialog alertDialog = super.create();
        AlertDialogBuilderBehavior alertDialogBuilderBehavior = (AlertDialogBuilderBehavior) MAMComponents.get(AlertDialogBuilderBehavior.class);
        // When no behavior is registered, the dialog is returned unchanged.
        if (alertDialogBuilderBehavior != null) {
            alertDialogBuilderBehavior.enforcePolicy(alertDialog);
        }
        return alertDialog;
    }
}
