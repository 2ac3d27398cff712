/*
 * Stand-in for the Intune App SDK's dialog behaviour (the SDK is not served). MAMComponents has
 * none to give, so a hooked dialog behaves as a plain Dialog, as with no Intune policy.
 */
package com.microsoft.intune.mam.client.app;

import android.os.Bundle;

public abstract class DialogBehavior {

    public abstract void attach(HookedDialog dialog);

    public abstract void onCreate(Bundle savedInstanceState);
}
