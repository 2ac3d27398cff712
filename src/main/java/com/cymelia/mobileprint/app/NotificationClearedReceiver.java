/*
 * When the received intent's action equals the notification_cleared string resource, ignoring
 * case, asks the NotificationHelper singleton to clear its pending state.
 */
package com.cymelia.mobileprint.app;

import android.content.Context;
import android.content.Intent;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.mobileprint.NotificationHelper;
import com.cymelia.mobileprint.R;

public class NotificationClearedReceiver extends MAMBroadcastReceiver
{
    @Override
    public void onMAMReceive(Context context, Intent intent)
    {
        if (intent.getAction().equalsIgnoreCase(context.getString(R.string.notification_cleared)))
        {
            NotificationHelper.getInstance(context).clearPending();
        }
    }
}
