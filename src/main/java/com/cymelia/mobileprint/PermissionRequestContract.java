package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;

/**
 * Requests a single runtime permission through the multiple-permissions intent with a one-element
 * array, and yields a Boolean.
 */
public final class PermissionRequestContract extends IntentResultContract {
    @Override
    public Intent createIntentFromInput(Context context, Object input) {
        return createIntent(context, (String) input);
    }

    @Override
    public IntentResultContract.SynchronousResult getSynchronousResultFromInput(Context context, Object input) {
        return getSynchronousResult(context, (String) input);
    }

    public Intent createIntent(Context context, String input) {
        Intrinsics.e(context, "context");
        Intrinsics.e(input, "input");
        Intent intent = MultiplePermissionsContract.Companion.createRequestIntent(new String[]{input});
        return intent;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        boolean granted = false;

        boolean denied;
        if (intent != null && resultCode == -1) {
            boolean foundZero = false;
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null) {
                int[] results = grantResults;
                int length = grantResults.length;

                for (int index = 0; index < length; ++index) {
                    int grantResult = results[index];
                    if (grantResult == 0) {
                        foundZero = true;
                        break;
                    }
                }
            }

            granted = foundZero;

            Boolean grantedResult = granted;
            return grantedResult;
        } else {
            denied = false;
            Boolean deniedResult = denied;
            return deniedResult;
        }
    }

    public IntentResultContract.SynchronousResult getSynchronousResult(Context context, String input) {
        Intrinsics.e(context, "context");
        Intrinsics.e(input, "input");
        // An already granted permission returns TRUE at once, with no dialog. Null tells the
        // launcher to go ahead and send the intent.
        if (PermissionCompat.checkSelfPermission(context, input) == 0) {
            return new IntentResultContract.SynchronousResult(Boolean.TRUE);
        }
        return null;
    }
}
