package com.cymelia.mobileprint;

import android.content.Context;

import com.cymelia.XrxSecurity.AuthSettings;

/**
 * Records the user's Intune state (enrolled user, app protection policy set) in the Intune log,
 * after the enrollment result was stored in AuthSettings.
 */
public final class SecuritySettingsStore {
    private static final String TAG = "SecuritySettingsStore";

    private SecuritySettingsStore() {
    }

    public static void save(Context context, AuthSettings authSettings) {
        LoggerFacade.logInfo(2, TAG, "Intune user: " + authSettings.getIsIntuneUser()
                + ", MAM policy set: " + authSettings.getIntuneMamPolicySet());
        MemoryLogger.INSTANCE.flushIntuneLog(context);
    }
}
