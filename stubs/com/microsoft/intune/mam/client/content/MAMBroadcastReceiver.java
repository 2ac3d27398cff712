/*
 * Stand-in for the Intune App SDK's MAMBroadcastReceiver (the SDK is not served). It answers as
 * a device with no Intune policy would: onReceive hands straight on to onMAMReceive.
 */
package com.microsoft.intune.mam.client.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MAMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        onMAMReceive(context, intent);
    }

    public abstract void onMAMReceive(Context context, Intent intent);
}
