/*
 * Supplies the Intune MAM UI behavior that shows a blocked-sharing alert with one OK button,
 * logging each time it is shown.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.microsoft.intune.mam.client.app.ui.MAMUIHelperBehavior;

public class SharingBlockedDialogHelper implements MAMUIHelperBehavior {

    private static final Logger2 logger = LoggerFactory.getLogger(SharingBlockedDialogHelper.class);

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can serve as the OK button's
     * method reference, and it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public void showSharingBlockedDialog(Activity activity) {
        logger.info("Showing sharing blocked dialog.");
        // Strings come from the application context, but the builder is given the activity itself,
        // because a dialog needs an activity window to attach to.
        Context context = activity.getApplicationContext();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(context.getText(com.microsoft.intune.mam.h.wg_offline_sharing_blocked_dialog_title))
                .setMessage(context.getText(com.microsoft.intune.mam.h.wg_offline_sharing_blocked_dialog_text))
                .setPositiveButton(context.getString(com.microsoft.intune.mam.h.wg_offline_ok), SharingBlockedDialogHelper::dismissDialog)
                .create();
        dialog.show();
    }
}
