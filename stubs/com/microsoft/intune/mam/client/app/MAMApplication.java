/*
 * Stand-in for the Intune App SDK's MAMApplication (the SDK is not served). It answers as a
 * device with no Intune policy would: onCreate hands straight on to onMAMCreate.
 */
package com.microsoft.intune.mam.client.app;

import android.app.Application;

public abstract class MAMApplication extends Application {

    @Override
    public final void onCreate() {
        onMAMCreate();
    }

    public void onMAMCreate() {
        super.onCreate();
    }
}
