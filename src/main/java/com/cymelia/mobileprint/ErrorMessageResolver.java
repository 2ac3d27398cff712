package com.cymelia.mobileprint;

import android.content.Context;

import com.cymelia.XrxSecurity.AuthSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error texts of the QR flows (keys such as "unlockQRError", "pbxQRError", "addPrinterQRError",
 * "requireQRPrintError"). The remote config's "remote_strings" JSON is kept in AuthSettings; a
 * key it does not hold falls back to the app's own text.
 */
public final class ErrorMessageResolver {

    private ErrorMessageResolver() {
    }

    public static void applyRemoteStrings(String remoteStrings, AuthSettings settings) {
        settings.setQrErrorMessage(remoteStrings);
    }

    public static String getErrorMessage(Context context, AuthSettings settings, String key) {
        String message = getRemoteString(settings, key);
        return message != null ? message : context.getString(R.string.corea_qr_error_message);
    }

    public static String getErrorTitle(Context context, AuthSettings settings) {
        String title = getRemoteString(settings, "title");
        return title != null ? title : context.getString(R.string.corea_qr_error_title);
    }

    private static String getRemoteString(AuthSettings settings, String key) {
        String remoteStrings = settings == null ? null : settings.getQrErrorMessage();
        if (remoteStrings == null || remoteStrings.isEmpty()) {
            return null;
        }
        try {
            String value = new JSONObject(remoteStrings).optString(key, "");
            return value.isEmpty() ? null : value;
        } catch (JSONException e) {
            return null;
        }
    }
}
