/*
 * Picks the CameraManagerAccess.Impl that matches the running Android API level, checking from the
 * newest level down.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

public abstract class PlatformProviderFactory {
   public static CameraManagerAccess.Impl create(Context context, Handler handler) {
      // Levels 30 and up, 29, 28 and below 28 each get their own implementation; for example, API
      // 29 gets Api29Compat. Only the branch below 28 uses the handler.
      if (Build.VERSION.SDK_INT >= 30) {
          return new Api30Compat(context);
      } else if (Build.VERSION.SDK_INT >= 29) {
          return new Api29Compat(context);
      } else if (Build.VERSION.SDK_INT >= 28) {
          return Camera2Compat.create(context);
      } else {
          return CameraCompatBase.create(context, handler);
      }
   }
}
