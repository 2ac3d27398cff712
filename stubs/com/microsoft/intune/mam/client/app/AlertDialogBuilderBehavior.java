/*
 * Stand-in for the Intune App SDK's alert-dialog behaviour (the SDK is not served); see
 * MAMComponents for how it answers: with no Intune policy there is none to enforce.
 */
package com.microsoft.intune.mam.client.app;

import android.app.AlertDialog;

public interface AlertDialogBuilderBehavior {

    void enforcePolicy(AlertDialog dialog);
}
