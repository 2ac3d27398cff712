package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cymelia.mobileprint.app.MobilePrintApplication;

/**
 * The application's helper for what an activity was launched with (a home-screen shortcut, an
 * action to unlock a printer), and the base of the site helpers that call the cloud through a
 * CloudClient.
 */
public class ClientHelper extends ClientConfig {
    public static final String SHORTCUT_EXTRA = "shortcuts";
    public static final int SHORTCUT_DEFAULT = 0;
    public static final int DEFAULT_SHORTCUT = SHORTCUT_DEFAULT;
    public static final int SHORTCUT_UNLOCK = 1;
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final int ACTION_UNLOCK = 1;

    private Context context;

    public ClientHelper(PrintClient client) {
        super((CloudClient) client);
    }

    public ClientHelper(Context context) {
        super(null);
        this.context = context;
    }

    private static boolean isUnlockShortcut(Intent intent) {
        return intent != null && intent.getIntExtra(SHORTCUT_EXTRA, SHORTCUT_DEFAULT) == SHORTCUT_UNLOCK;
    }

    /**
     * A screen opened from a shortcut takes the shortcut over: the extra is removed, so going
     * back to it doesn't run the shortcut again.
     */
    public void handleIntent(Intent intent, Activity activity) {
        if (intent != null && intent.hasExtra(SHORTCUT_EXTRA)) {
            intent.removeExtra(SHORTCUT_EXTRA);
            activity.setIntent(intent);
        }
    }

    /**
     * When the unlock shortcut opened the screen and NFC is off, the user is asked to turn NFC on
     * in the system settings; true when that dialog was shown.
     */
    public boolean handleNfcIntent(Intent intent, Activity activity) {
        if (isUnlockShortcut(intent) && MobilePrintApplication.hasNfcSupport(context)
                && !MobilePrintApplication.isNfcEnabled(context)) {
            MobilePrintApplication.showNfcDialog(activity);
            return true;
        }
        return false;
    }

    public boolean handleNfcDisabled(Intent intent, Activity activity) {
        return handleNfcIntent(intent, activity);
    }
}
