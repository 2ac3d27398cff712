/*
 * Shows Material snackbars with white message text, built from plain strings, string resources or
 * formatted resources, on a given view or an activity's content view. Every path first checks the
 * view's context and then builds the bar through makeSnackbar. makeSnackbar logs and returns null
 * on any failure, so each caller checks for null before showing. Long bars use duration 0
 * (LENGTH_LONG) and short ones -1 (LENGTH_SHORT). Callback variants register the callback before
 * showing.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarHelper {
    private static View getContentView(Activity activity) {
        // The activity's root content view, where all the Activity overloads anchor their bar.
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Any exception while creating or recolouring the bar is logged and turned into null, so
     * callers must check the result.
     */
    private static Snackbar makeSnackbar(View view, String str, int i) {
        try {
            Snackbar snackbar = Snackbar.make(view, str, i);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setTextColor(ResourceHelper.getColor(view.getContext(), R.color.xrx_white));
            return snackbar;
        } catch (Exception e) {
            Log.e("SnackBar_UTIL", "getSnackBar ", e);
            return null;
        }
    }

    private static Snackbar makeLongSnackbar(View view, String str) {
        return makeSnackbar(view, str, 0);
    }

    private static Snackbar makeShortSnackbar(View view, String str) {
        return makeSnackbar(view, str, -1);
    }

    /**
     * Logs and returns false for a null context, which makes the calling method return null or do
     * nothing.
     */
    private static boolean isContextAvailable(Context context) {
        if (context != null) {
            return true;
        }
        Log.e("SnackBar_UTIL", "getSnackBar - Context is NULL !!!");
        return false;
    }

    /**
     * Resolves both the message and the action label from resources before delegating; returns
     * null when the context is missing.
     */
    public static Snackbar makeResourceSnackbarWithAction(View view, int i, int actionResId, View.OnClickListener onClickListener) {
        Context context = view.getContext();
        if (isContextAvailable(context)) {
            return showSnackbarWithAction(view, context.getString(i), context.getString(actionResId), onClickListener);
        }
        return null;
    }

    /**
     * Returns the bar already shown, or null when the context is missing or creation failed.
     */
    public static Snackbar showLongSnackbar(View view, String str) {
        if (isContextAvailable(view.getContext())) {
            Snackbar snackbar = makeLongSnackbar(view, str);
            if (snackbar != null) {
                snackbar.show();
            }
            return snackbar;
        }
        return null;
    }

    public static Snackbar showSnackbarWithAction(View view, String str, String actionText, View.OnClickListener onClickListener) {
        if (isContextAvailable(view.getContext())) {
            // The bar is shown before the action is attached, and the same instance is returned so
            // the caller can adjust it further.
            Snackbar snackbar = showLongSnackbar(view, str);
            if (snackbar != null) {
                snackbar.setAction(actionText, onClickListener);
            }
            return snackbar;
        }
        return null;
    }

    public static void showLongResourceSnackbar(Activity activity, int i) {
        showLongResourceSnackbarOnView(getContentView(activity), i);
    }

    public static void showLongMessageSnackbar(Activity activity, String str) {
        // The message string is shown as given, with no resource lookup.
        showLongSnackbar(getContentView(activity), str);
    }

    public static void showLongResourceSnackbarOnView(View view, int i) {
        Context context = view.getContext();
        if (isContextAvailable(context)) {
            Snackbar snackbar = makeLongSnackbar(view, context.getString(i));
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    public static void showShortResourceSnackbar(Activity activity, int i) {
        // A null activity makes this call do nothing instead of reaching getContentView.
        if (activity != null) {
            showShortResourceSnackbarOnView(getContentView(activity), i);
        }
    }

    public static void showShortResourceSnackbarWithCallback(Activity activity, int i, Snackbar.Callback callback) {
        showShortResourceSnackbarOnViewWithCallback(getContentView(activity), i, callback);
    }

    public static void showShortSnackbar(Activity activity, String str) {
        showShortSnackbarOnView(getContentView(activity), str);
    }

    public static void showShortSnackbarWithCallback(Activity activity, String str, Snackbar.Callback callback) {
        showShortSnackbarOnViewWithCallback(getContentView(activity), str, callback);
    }

    public static void showShortResourceSnackbarOnView(View view, int i) {
        Context context = view.getContext();
        if (isContextAvailable(context)) {
            Snackbar snackbar = makeShortSnackbar(view, context.getString(i));
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    public static void showShortResourceSnackbarOnViewWithCallback(View view, int i, Snackbar.Callback callback) {
        Context context = view.getContext();
        if (isContextAvailable(context)) {
            Snackbar snackbar = makeShortSnackbar(view, context.getString(i));
            if (snackbar != null) {
                // The callback is added before show() so it is registered from the moment the bar
                // appears.
                snackbar.addCallback(callback);
                snackbar.show();
            }
        }
    }

    public static void showShortSnackbarOnView(View view, String str) {
        if (isContextAvailable(view.getContext())) {
            Snackbar snackbar = makeShortSnackbar(view, str);
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    public static void showShortSnackbarOnViewWithCallback(View view, String str, Snackbar.Callback callback) {
        if (isContextAvailable(view.getContext())) {
            Snackbar snackbar = makeShortSnackbar(view, str);
            if (snackbar != null) {
                // Same order as the resource variant: the callback is added first, then show() is
                // called.
                snackbar.addCallback(callback);
                snackbar.show();
            }
        }
    }

    public static void showLongFormattedSnackbar(Activity activity, int i, Object... formatArgs) {
        showLongFormattedSnackbarOnView(getContentView(activity), i, formatArgs);
    }

    /**
     * getString fills the resource's placeholders; a pattern "%1$d pages" with argument 3 gives "3
     * pages".
     */
    public static void showLongFormattedSnackbarOnView(View view, int i, Object... formatArgs) {
        Context context = view.getContext();
        if (isContextAvailable(context)) {
            // The context is checked here to resolve the string, and again inside
            // showLongSnackbar.
            showLongSnackbar(view, context.getString(i, formatArgs));
        }
    }

    public static void showShortFormattedSnackbar(Activity activity, int i, Object... formatArgs) {
        showShortFormattedSnackbarOnView(getContentView(activity), i, formatArgs);
    }

    public static void showShortFormattedSnackbarOnView(View view, int i, Object... formatArgs) {
        Context context = view.getContext();
        if (isContextAvailable(context)) {
            showShortSnackbarOnView(view, context.getString(i, formatArgs));
        }
    }
}
