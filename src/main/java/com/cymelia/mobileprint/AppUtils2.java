/*
 * Static helpers for the print app: hostname and IPv4 checks, picking printer icon drawables from
 * favorite, default and secure state, building IPP print URIs and ports, and probing network,
 * camera, browser and telephony support. Secure-versus-plain choices rest on substring and port
 * tests: "ipps" in a name or URI, or port 443. Several methods read shared state from the
 * AppContainer singleton (context, cloud print user, device store), so it must be set up before
 * they run. The class is abstract and holds only static members.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cymelia.discoverymanager.DiscoveryManager;
import com.cymelia.mobileprint.app.MobilePrintApplication;
import com.cymelia.mobileprint.models.devices.DisplayableDevice;
import com.cymelia.mobileprint.models.localdevices.LocalDevice;
import com.cymelia.mobileprint.models.user.CloudPrintUser;

import java.io.File;
import java.util.regex.Pattern;

public abstract class AppUtils2 {

    /**
     * True when the returned list of activities that can view the fixed http URL is non-empty.
     */
    public static boolean isBrowserAvailable(Context context) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.printvendor.example"));
        return !PackageManagerCompat.queryIntentActivities2(context.getPackageManager(), browserIntent, 0).isEmpty();
    }

    /**
     * Button handler that ignores which button was pressed and only dismisses the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }

    /**
     * A failure to lock the orientation is logged under the caller's tag instead of being thrown.
     */
    public static void setPortraitOrientation(Activity activity, String debugTag) {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            Log.e(debugTag, "Failed to set Portrait mode", e);
        }
    }

    /**
     * Value 1 is AppCompatDelegate.MODE_NIGHT_NO; below API 29 the night mode is left as it is.
     */
    public static void applyDefaultNightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
        }
    }

    /**
     * Used when the dialer cannot be opened: shows the number in an alert whose close button only
     * dismisses it.
     */
    private static void showCallDialog(Context context, String phoneNumber) {
        DialogHelper.showAlertDialog(context, context.getString(R.string.SDE_CALL), phoneNumber, context.getString(R.string.SDE_CLOSE), AppUtils2::dismissDialog);
    }

    /**
     * Each dot-separated label is 1 to 63 characters, alphanumeric at both ends, with hyphens only
     * inside; the anchors make find() test the whole string. "printer-01.local" passes, while
     * "-printer" and "a..b" fail. Null or empty gives false.
     */
    public static boolean isValidHostname(String hostname) {
        String regex = "^([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])(\\.([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]))*$";
        Pattern pattern = Pattern.compile(regex);
        boolean isValid = !TextUtils.isEmpty(hostname) && pattern.matcher(hostname).find();
        Log.i("DEBUG", isValid ? "VALID HOSTNAME" : "INVALID HOSTNAME");
        return isValid;
    }

    public static boolean isValidIpv4Address(String ipAddress) {
        String regex = "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." + "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
        Pattern pattern = Pattern.compile(regex);
        if (TextUtils.isEmpty(ipAddress)) {
            return false;
        } else {
            return pattern.matcher(ipAddress).find();
        }
    }

    public static CloudPrintUser getCloudPrintUser(Context context) {
        return CloudPrintUser.getUser(context);
    }

    /**
     * Writes the current user's toString() bytes to "cloudprint_store" and returns the write
     * result; a null user throws here.
     */
    public static boolean saveUserStore() {
        return FileHelper.writeBytesToFile(AppContainer.getInstance().getContext(), "cloudprint_store", AppContainer.getInstance().getCloudPrintUser().toString().getBytes());
    }

    /**
     * Throws ClassCastException if the application object is not a MobilePrintApplication.
     */
    public static MobilePrintApplication getMobilePrintApplication(Context context) {
        return ((MobilePrintApplication) context.getApplicationContext());
    }

    /**
     * path is passed as the service name, so it counts as secure when it contains "ipps", or when
     * port is 443.
     */
    public static int getPrinterIcon(String path, int port) {
        return (isSecureService(path, port) ? R.drawable.xglyph_mfd_secure_direct : R.drawable.xglyph_mfd_direct_color);
    }

    /**
     * Returns 0 for null; a favorite whose id equals the user's default printer id gets the
     * default icon, other favorites the favorite icon, and non-favorites the plain icon.
     */
    public static int getFavoriteDeviceIcon(DisplayableDevice favoriteDevice) {
        int value = 0;
        if (favoriteDevice == null) {
            return value;
        }
        if (favoriteDevice.isFavorite()) {
            CloudPrintUser cloudPrintUser = AppContainer.getInstance().getCloudPrintUser();
            if (cloudPrintUser != null && cloudPrintUser.getDefaultPrinterId() != null && cloudPrintUser.getDefaultPrinterId().equals(favoriteDevice.getDeviceId())) {
                return R.drawable.xglyph_mfd_default_48;
            } else {
                return R.drawable.xglyph_mfd_favorite;
            }
        } else {
            return R.drawable.xglyph_mfd;
        }
    }

    public static DiscoveryManager getDiscoveryManager(Context context) {
        return getMobilePrintApplication(context).getDiscoveryManager();
    }

    public static String getDeviceAddress(LocalDevice localDevice) {
        if (localDevice.getStreetAddress1() != null && !localDevice.getStreetAddress1().trim().isEmpty()) {
            return localDevice.getStreetAddress1().trim();
        } else {
            if (localDevice.getIpAddress() != null && !localDevice.getIpAddress().trim().isEmpty()) {
                return localDevice.getIpAddress().trim();
            }
            return "";
        }
    }

    /**
     * For favorites, the name stored in the device store under the same id wins; otherwise the
     * device's own name is used.
     */
    public static String getDeviceDisplayName(LocalDevice device) {
        if (device.isFavorite()) {
            LocalDevice localDevice = DeviceRepository.findDeviceById(AppContainer.getInstance().getDeviceStore(), device.getDeviceId());
            if (localDevice != null) {
                return localDevice.getDeviceName();
            }
        }
        return device.getDeviceName();
    }

    /**
     * Casts to LocalDevice, so other DisplayableDevice types throw. Picks one of six icons from
     * default/favorite/plain times secure/plain; a favorite that is not the default with port 443
     * gives xglyph_mfd_favorite_secure_direct.
     */
    public static int getDeviceIconResource(DisplayableDevice favoriteDevice) {
        int value = 0;
        if (favoriteDevice == null) {
            return value;
        }
        LocalDevice localDevice = ((LocalDevice) favoriteDevice);
        if (localDevice.isFavorite()) {
            CloudPrintUser cloudPrintUser = AppContainer.getInstance().getCloudPrintUser();
            if (cloudPrintUser != null && cloudPrintUser.getDefaultPrinterId() != null && cloudPrintUser.getDefaultPrinterId().equals(localDevice.getDeviceId())) {
                if (AppUtils2.isSecureService(localDevice.getServiceName(), localDevice.getPort())) {
                    return R.drawable.xglyph_mfd_default_secure_direct;
                } else {
                    return R.drawable.xglyph_mfd_default_direct;
                }
            } else {
                if (AppUtils2.isSecureService(localDevice.getServiceName(), localDevice.getPort())) {
                    return R.drawable.xglyph_mfd_favorite_secure_direct;
                } else {
                    return R.drawable.xglyph_mfd_favorite_direct;
                }
            }
        } else {
            if (AppUtils2.isSecureService(localDevice.getServiceName(), localDevice.getPort())) {
                return R.drawable.xglyph_mfd_secure_direct;
            } else {
                return R.drawable.xglyph_mfd_direct_color;
            }
        }
    }


    public static int getLogFileCount(Context context) {
        String filePath = "logs" + File.separator;
        File folder = (new File(context.getCacheDir(), filePath));
        // listFiles() returns null when the folder is missing or unreadable, which gives 0;
        // otherwise the count is capped at 5.
        return folder.listFiles() == null ? 0 : Math.min(folder.listFiles().length, 5);
    }

    /**
     * Any "ipps" substring selects 443; everything else, including null, gets the IPP port 631.
     */
    public static int getPortForUri(String uri) {
        boolean isSecure = (uri != null && !uri.isEmpty() && uri.contains("ipps"));
        int port = 631;
        if (isSecure) {
            port = 443;
        }
        return port;
    }

    public static String buildPrintUri(String ipAddress, int port, String uriScheme) {
        String printUri = null;
        if (ipAddress != null && !ipAddress.isEmpty()) {
            String securedUri = "ipps://";
            if (port == 443 || (uriScheme != null && uriScheme.contains("ipps"))) {
                printUri = (securedUri + ipAddress + ":443/ipp/print");
            } else {
                String nonSecuredUri = "ipp://";
                printUri = nonSecuredUri + ipAddress + ":631/ipp/print";
            }
        }
        return printUri;
    }

    /**
     * No null check on the user. The default icon is chosen only when the default printer id
     * equals the fixed id string.
     */
    public static int getPullPrintIcon() {
        boolean isDefault = false;
        CloudPrintUser cloudPrintUser = AppContainer.getInstance().getCloudPrintUser();
        if (cloudPrintUser.getDefaultPrinterId() != null && cloudPrintUser.getDefaultPrinterId().equals("74ceb443-75ae-530d-c240-115d56ae0e8c")) {
            isDefault = true;
        }
        if (isDefault) {
            return R.drawable.xglyph_pull_print_default;
        } else {
            return R.drawable.xglyph_pull_print_fav;
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 2.625 is 7.875,
        // plus 0.5 is 8.375, which becomes 8.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Unlike getDeviceIconResource, the default state comes from the caller, and secure is judged
     * by the URI scheme instead of service name or port.
     */
    public static int getDeviceIconForScheme(DisplayableDevice favoriteDevice, boolean isDefaultPrinter) {
        if (favoriteDevice == null) {
            return 0;
        }

        LocalDevice localDevice = (LocalDevice) favoriteDevice;

        if (isDefaultPrinter) {
            return isHttpsScheme(localDevice.getUriScheme()) ? R.drawable.xglyph_mfd_default_secure_direct : R.drawable.xglyph_mfd_default_direct;
        } else {
            return isHttpsScheme(localDevice.getUriScheme()) ? R.drawable.xglyph_mfd_secure_direct : R.drawable.xglyph_mfd_direct_color;
        }
    }

    private static boolean isHttpsScheme(String uriScheme) {
        return uriScheme != null && uriScheme.equals("https://") ? true : false;
    }

    /**
     * On API 33+ it uses the flags overload and the long version code, otherwise the int
     * versionCode field; any exception is logged and 0 is returned.
     */
    public static long getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        long versionCode = 0;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PackageInfo packageInfo = PackageManagerCompat.getPackageInfoWithFlags(packageManager, packageName, PackageManager.PackageInfoFlags.of(0));
                versionCode = packageInfo.getLongVersionCode();
            } else {
                PackageInfo packageInfo = PackageManagerCompat.getPackageInfo2(packageManager, packageName, 0);
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            Log.e("ActivityUtils", "get VersionCode error" + e.getMessage());
        }

        return versionCode;

    }

    /**
     * True only when the camera feature is present and at least one camera id is listed. A missing
     * feature, null manager, empty list or access error is logged, then a long snackbar is shown
     * and false is returned.
     */
    public static boolean checkCameraSupport(Activity activity) {
        PackageManager pm = activity.getPackageManager();

        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            try {
                CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
                if (manager != null) {
                    String[] cameraIds = manager.getCameraIdList();

                    if (cameraIds.length > 0) {
                        StringBuilder debugMessage = new StringBuilder();
                        debugMessage.append("Camera feature available. ");
                        debugMessage.append(cameraIds.length);
                        debugMessage.append(" Camera(s) available");

                        return true;
                    }

                    Log.e("Camera Support", "No Camera available");
                } else {
                    Log.e("Camera Support", "Camera Manager is null");
                }
            } catch (CameraAccessException e) {
                Log.e("Camera Support", "Camera access failed with exception", e);
            }
        } else {
            Log.e("Camera Support", "Camera feature not available");
        }

        SnackbarHelper.showLongResourceSnackbar(activity, R.string.SDE_CAMERA_NOT_AVAILABLE);
        return false;
    }


    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window's keyboard to hide.
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and does not place the call. Without telephony, or
     * with no dialer activity, the number is shown in a dialog instead.
     */
    public static void dialPhone(Context context, String number) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            try {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + number));
                context.startActivity(dialIntent);
            } catch (ActivityNotFoundException ex) {
                showCallDialog(context, number);
            }
        } else {
            showCallDialog(context, number);
        }
    }

    /**
     * Check device is connected to wifi or not
     */
    public static boolean isOnWifi(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a Wi-Fi active network counts; Ethernet or cellular give false.
        if (connMgr != null && connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }




    /**
     * Plain substring tests, so "443" anywhere in the URI, in host or path as well as port, marks
     * it secure.
     */
    public static boolean isSecureUri(String uri) {
        return uri != null && !uri.isEmpty() && (uri.contains("ipps") || uri.contains("443"));
    }

    /**
     * False until "eula_accepted" has been stored as true.
     */
    public static boolean isEulaAccepted() {
        return AppUtils.getPreferences(AppContainer.getInstance().getContext()).getBoolean("eula_accepted", false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected;
        // From API 23 a network counts only if its capabilities include Wi-Fi, cellular or
        // Ethernet transport; on older versions the active network info's connected state is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            } else {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
            }
        } else {
            NetworkInfo operation = connectivityManager.getActiveNetworkInfo();
            isConnected = operation != null && operation.isConnected();
        }
        return isConnected;
    }

    /**
     * Either condition is enough: ("_ipp._tcp", 443) gives true.
     */
    public static boolean isSecureService(String serviceName, int port) {
        return (serviceName != null && serviceName.contains("ipps")) || port == 443;
    }
}
