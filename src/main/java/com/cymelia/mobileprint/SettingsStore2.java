package com.cymelia.mobileprint;

import android.content.Context;

import com.cymelia.XrxSecurity.AuthSettings;

/**
 * Records the sign-in of a user who did not sign in through Azure (so neither Intune nor its
 * policy applies) as an analytics login event.
 */
public class SettingsStore2 {

    public static void recordLoginEvent(Context context, AuthSettings settings) {
        AnalyticsManager.trackUserLogin(context, settings.getCurrentLoginType(), "false", "false");
    }
}
