/*
 * Stand-in for the Intune App SDK's hooked dialog (the SDK is not served).
 */
package com.microsoft.intune.mam.client.app;

import android.app.Dialog;
import android.os.Bundle;

public interface HookedDialog {

    Dialog asDialog();

    void onCreateReal(Bundle savedInstanceState);
}
