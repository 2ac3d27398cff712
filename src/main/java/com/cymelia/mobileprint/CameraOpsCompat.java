/*
 * Wraps AppOpsManager checks behind SDK-level branches. On API 29+, checkAppOp checks the op
 * twice: first for the calling uid and the given package, then for the given uid and this
 * context's op package. Below 29 it instead notes a proxy op on API 23+, and before 23 it reports
 * 1. The nested helper classes hold the calls that exist only from those API levels.
 */
package com.cymelia.mobileprint;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public abstract class CameraOpsCompat {
    abstract static class Api23Helper {
        static int noteProxyOpNoThrow(AppOpsManager manager, String op, String packageName) {
            return manager.noteProxyOpNoThrow(op, packageName);
        }

        static Object getSystemService(Context context, Class clazz) {
            return context.getSystemService(clazz);
        }

        static String permissionToOp(String permission) {
            return AppOpsManager.permissionToOp(permission);
        }
    }

    abstract static class Api29Helper {
        static String getOpPackageName(Context context) {
            return context.getOpPackageName();
        }

        static int checkOpNoThrow(AppOpsManager manager, String op, int uid, String packageName) {
            if (manager == null) {
                // A missing AppOpsManager is reported as 1, the value of
                // AppOpsManager.MODE_IGNORED, so callers see the op as not allowed.
                return 1;
            }
            return manager.checkOpNoThrow(op, uid, packageName);
        }

        static AppOpsManager getAppOpsManager(Context context) {
            return context.getSystemService(AppOpsManager.class);
        }
    }

    public static int checkAppOp(Context context, int uid, String op, String packageName) {
        if (Build.VERSION.SDK_INT >= 29) {
            AppOpsManager appOpsManager = Api29Helper.getAppOpsManager(context);
            // The calling uid is checked first, then this package under the given uid
            int opNoThrow = Api29Helper.checkOpNoThrow(appOpsManager, op, Binder.getCallingUid(), packageName);
            // Any non-zero mode from the first check is returned at once. Only MODE_ALLOWED (0)
            // goes on to the second check, so both checks must allow.
            if (opNoThrow != 0) {
                return opNoThrow;
            }
            return Api29Helper.checkOpNoThrow(appOpsManager, op, uid, Api29Helper.getOpPackageName(context));
        }
        // Below API 29 the uid argument is unused and the op is noted as a proxy op, which records
        // the use instead of only checking it.
        return noteAppOp(context, op, packageName);
    }

    public static int noteAppOp(Context context, String op, String packageName) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Api23Helper.noteProxyOpNoThrow((AppOpsManager) Api23Helper.getSystemService(context, AppOpsManager.class), op, packageName);
        }
        return 1;
    }

    public static String permissionToOpName(String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return Api23Helper.permissionToOp(permission);
        }
        // AppOpsManager.permissionToOp exists only from API 23, so older devices get null.
        return null;
    }
}
