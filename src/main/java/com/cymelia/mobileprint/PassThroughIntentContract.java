/*
 * Activity-result contract that launches the caller's Intent exactly as given, after null checks.
 * The raw result code and data Intent come back wrapped in an ActivityResult with no
 * interpretation.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

public final class PassThroughIntentContract extends ActivityResultContract {
   public static final PassThroughIntentContract.Companion Companion = new PassThroughIntentContract.Companion(null);

   @Override
   public Intent createIntent(Context context, Object input) {
      // The untyped input is cast to Intent, so input of any other type fails here with
      // ClassCastException.
      return passThrough(context, (Intent) input);
   }

   public Intent passThrough(Context context, Intent input) {
      NullChecks.checkParameter(context, "context");
      NullChecks.checkParameter(input, "input");
      return input;
   }

   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      // A null intent is passed through as is; no result code is treated as special.
      return new ActivityResult(resultCode, intent);
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(ConstructorMarker constructorMarker) {
         this();
      }
   }
}
