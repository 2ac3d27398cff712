package com.cymelia.mobileprint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;
import com.cymelia.appconfig.AppConfigManager;
import com.cymelia.appconfig.Restrictions;

/**
 * Base class for activities with application settings or Intune restrictions.
 */
@SuppressLint("Registered")
public class AppConfigActivity extends BaseActivity {

    private AppConfigManager appConfigClient;
    public Restrictions restrictions;
    private boolean configRegistered;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);

        // Runs after super.onMAMCreate, because isLoggedIn reads the application field that
        // BaseActivity sets there; before that it returns false.
        AppConfigManager.setSyncSuppressed(isLoggedIn());
        //Get settings manager instance.
        appConfigClient = AppConfigManager.getInstance(getApplicationContext());
        //Current restrictions from the client.
        restrictions = appConfigClient.getRestrictions();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Registered on the first resume after a start and released in onStop, so both stay
        // active while the activity is paused.
        if (!configRegistered) {
            configRegistered = true;
            appConfigClient.register();
            //Enable processing broadcasts with restrictions.
            LocalBroadcastManager.getInstance(this).registerReceiver(restrictionsListener, new IntentFilter("localBroadcastRestrictions"));
        }
    }

    @Override
    protected void onStop() {
        // Released before super.onStop, mirroring the registration done after super.onMAMResume.
        if (configRegistered) {
            configRegistered = false;
            appConfigClient.unregister();
            //Disable processing broadcasts with restrictions.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(restrictionsListener);
        }
        super.onStop();
    }


    /**
     * Create handler to process broadcast from restrictions and application settings.
     */
    private final BroadcastReceiver restrictionsListener = new MAMBroadcastReceiver() {
        @Override
        public void onMAMReceive(Context c, Intent i) {
            // Broadcasts with no "bundleRestrictions" extra are only logged and change nothing.
            if (i != null && i.hasExtra("bundleRestrictions")) {
                Restrictions restirctions = i.getParcelableExtra("bundleRestrictions");
                //Apply restrictions changed by the system or given by QR configuration.
                // AppConfigManager hands both on under its local action; the system's are in MDM mode.
                if (restirctions.getConfigurationMode() == Restrictions.ConfigurationMode.MDM ||
                        restirctions.getConfigurationMode() == Restrictions.ConfigurationMode.QR) {
                    // The field is set before the hook runs, so subclasses see the same value
                    // through either the field or the argument.
                    restrictions = restirctions;
                    onAppConfigUpdate(restirctions);
                } else {
                    Log.i(TAG, "XWA: App restriction doesn't applied: ");
                    Log.i(TAG, "XWA: Print app restriction: " + restirctions.toString());
                }
            } else {
                Log.i(TAG, "XWA: Restriction broadcast intent is null");
            }
        }
    };

    /**
     * Hook for subclasses; by default it does nothing.
     */
    protected void onAppConfigUpdate(Restrictions restrictions) {

    }

    @Deprecated
    @Override
    public void onMAMCompanyPortalRequired(String policyName) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName);
    }

    @Override
    public void onMAMCompanyPortalRequired(String policyName, String userEmail) {
        CompanyPortalHelper.onCompanyPortalRequired(this, policyName, userEmail);
    }
}
