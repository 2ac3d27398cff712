/*
 * Handles the broadcast sent after the user picks a target for sharing a scan. It relays a local
 * in-app broadcast with action SCAN_SHARE_RECEIVER, so components listening through
 * LocalBroadcastManager learn that a choice was made. It then reports the chosen app's package
 * name to analytics.
 */
package com.cymelia.mobileprint.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.mobileprint.AnalyticsManager;

public class ScanShareReceiver extends MAMBroadcastReceiver
{
    protected static final String ACTION_BROADCAST = "scan share broadcast";
    public static final String SCAN_SHARE_RECEIVER = "scan_share_receiver";

    @Override
    public void onMAMReceive(Context context, Intent intent)
    {
        // Compared ignoring case; any other action is ignored.
        if (intent.getAction().equalsIgnoreCase(ACTION_BROADCAST))
        {
            //dynamic broadcast, indicating user has chosen an option for sharing scan
            Intent localIntent = new Intent(SCAN_SHARE_RECEIVER);
            // Sent before the analytics step, so listeners are told even when the chosen-component
            // extra is absent.
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);

            //ANALYTICS TRACKING
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 &&
                intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_CHOSEN_COMPONENT))
            {
                // EXTRA_CHOSEN_COMPONENT exists from API 22, which the version check above guards.
                // The instanceof test skips a missing or different Parcelable.
                Parcelable extra = intent.getExtras().getParcelable(Intent.EXTRA_CHOSEN_COMPONENT);
                if (extra instanceof ComponentName)
                {
                    String packageName = ((ComponentName)extra).getPackageName();

                    new StringBuilder()
                        .append("user chose to share scan with... : ")
                        .append(packageName);

                    AnalyticsManager.trackScanDestination(context, packageName);
                }
            }
        }
    }
}
