/*
 * Loads the string kept under NotificationTask.AUTH_REQUEST in the private "settings" preferences,
 * decrypts it with EncryptionHelper and passes the resulting JSON to the callback.
 */
package com.cymelia.mobileprint;

import android.content.Context;

/**
 * Reads the sign-in data NotificationTask stored and hands it, decrypted, to the callback.
 */
public class TokenRefreshTask {
    private final Context context;
    private final SamlCallback callback;

    public TokenRefreshTask(Context context, int logLevel, String userEmail, String authUrl, SamlCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void run() {
        String stored = context.getSharedPreferences("settings", 0).getString(NotificationTask.AUTH_REQUEST, null);
        // A missing entry skips decryption, so a missing entry and a failed decryption both end in
        // onDecryptFailed.
        String json = stored == null ? null : EncryptionHelper.decryptString(context, stored);
        if (json == null) {
            callback.onDecryptFailed();
        } else {
            callback.onSuccess(json);
        }
    }
}
