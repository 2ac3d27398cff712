package com.cymelia.mobileprint;

import android.content.Context;

/**
 * Stores the sign-in data, encrypted, for later silent re-authentication; null clears it.
 * TokenRefreshTask reads it back.
 */
public class NotificationTask {
    static final String AUTH_REQUEST = "auth_request";
    private final Context context;
    private final String authData;

    public NotificationTask(Context context, int logLevel, String authData, String userEmail, String authUrl) {
        this.context = context;
        this.authData = authData;
    }

    public void run() {
        String value = authData == null ? null : EncryptionHelper.encryptString(context, authData);
        context.getSharedPreferences("settings", 0).edit().putString(AUTH_REQUEST, value).commit();
    }
}
