/*
 * Stand-in for the Intune App SDK's MAMIntentService (the SDK is not served): a plain
 * IntentService, as with no Intune policy.
 */
package com.microsoft.intune.mam.client.app;

import android.app.IntentService;

public abstract class MAMIntentService extends IntentService {

    public MAMIntentService(String name) {
        super(name);
    }
}
