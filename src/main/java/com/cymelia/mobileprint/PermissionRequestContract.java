/*
 * Activity-result contract that requests one runtime permission and yields true if it was granted.
 * createIntent wraps the permission in a RequestMultiplePermissions intent. getSynchronousResult
 * skips the launch when the permission is already held, and parseResult reads the grant results
 * from the returned intent.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequestContract extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return createIntent(context, (String) input);
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        return getSynchronousResult(context, (String) input);
    }

    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        Intent intent = new ActivityResultContracts.RequestMultiplePermissions().createIntent(context, new String[]{input});
        return intent;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        boolean granted = false;

        boolean denied;
        // Only RESULT_OK (-1) together with an intent can give true; a cancelled request or a
        // missing intent yields false.
        if (intent != null && resultCode == -1) {
            boolean foundZero = false;
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null) {
                int[] results = grantResults;
                int length = grantResults.length;

                // True if any grant result is 0 (PERMISSION_GRANTED); with one permission
                // requested, that is the permission's own result. A missing or empty results array
                // gives false.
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

    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Returning null tells the caller to launch the request; a permission that is already held
        // returns true at once.
        if (ContextCompat.checkSelfPermission(context, input) == 0) {
            return new ActivityResultContract.SynchronousResult(Boolean.TRUE);
        }
        return null;
    }
}
