/*
 * Checks and requests Android runtime permissions and, after a denial, decides whether to send the
 * user to the app's system settings. Before a request, requestPermission and requestPermissions
 * store false in a private preferences file for each permission whose rationale would be shown.
 * handlePermissionResult then maps a request code to a permission. When no rationale is shown, it
 * shows the settings dialog if that permission's flag is already true, and otherwise stores true.
 * The settings prompt therefore appears only on a result that follows one which already set the
 * flag. Each flag is keyed by the localized text of a message string resource.
 */
package com.cymelia.mobileprint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import j$.util.Objects;

public abstract class PermissionHelper {

	public static boolean isPermissionDenied(Context context, String permission) {
		return ResourceHelper.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Stops at the first permission that is not granted; an empty array returns false.
	 */
	public static boolean anyPermissionDenied(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (ResourceHelper.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
				return true;
		}
		return false;
	}

	/**
	 * Returns the last index whose entry equals coarse location, or 0 when none matches; for
	 * {CAMERA, ACCESS_COARSE_LOCATION} it returns 1.
	 */
	public static int indexOfCoarseLocation(String[] permissions) {
		int index = 0;
		for (int i = 0; i < permissions.length; i++)
			if (Objects.equals(permissions[i], Manifest.permission.ACCESS_COARSE_LOCATION))
				index = i;
		return index;
	}

	/**
	 * Same scan as indexOfCoarseLocation, but matching fine location.
	 */
	public static int indexOfFineLocation(String[] permissions) {
		int index = 0;
		for (int i = 0; i < permissions.length; i++)
			if (Objects.equals(permissions[i], Manifest.permission.ACCESS_FINE_LOCATION))
				index = i;
		return index;
	}

	/**
	 * Maps a permission to the string used as its preference key; unmapped permissions such as
	 * ACCESS_FINE_LOCATION give null, so no flag is reset for them before a request.
	 */
	private static String getNsaMessage(String permission, Activity activity) {
		if (permission.equals(Manifest.permission.CAMERA))
			return activity.getString(R.string.camera_nsa);
		else if (permission.equals(Manifest.permission.READ_CONTACTS))
			return activity.getString(R.string.read_contacts_nsa);
		else if (permission.equals(Manifest.permission.WRITE_CONTACTS))
			return activity.getString(R.string.write_contacts_nsa);
		else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
			return activity.getString(R.string.location_nsa);
		else if (permission.equals(Manifest.permission.CALL_PHONE))
			return activity.getString(R.string.phone_nsa);
		else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
			return activity.getString(R.string.read_storage_nsa);
		else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			return activity.getString(R.string.write_storage_nsa);
		else
			return null;
	}


	/**
	 * Opens the system details screen for this app's package; the dialog and button arguments
	 * exist only to match the click listener's shape.
	 */
	private static void openAppSettings(Context context, DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		context.startActivity(intent);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Stored once a result arrives with no rationale, so the next such result shows the settings
	 * dialog.
	 */
	static boolean defaultNsaFlag = true;

	/**
	 * Stored before a request whose rationale would be shown, so the following result does not
	 * show the settings dialog.
	 */
	static boolean rationaleNsaFlag = false;

	/**
	 * A key that was never written reads as false.
	 */
	private static boolean readNsaFlag(Context context, int messageId) {
		return context.getSharedPreferences(context.getString(R.string.permission_prefs), Context.MODE_PRIVATE)
				.getBoolean(context.getString(messageId), false);
	}

	public static void requestPermission(Activity activity, String permission, int requestCode) {
		// The flag is reset only when a rationale would be shown, so a flag set after an earlier
		// result survives otherwise.
		if (PermissionRationale.shouldShowRequestPermissionRationale(activity, permission)) {
			String nsaMessage = getNsaMessage(permission, activity);
			if (nsaMessage != null)
				storeNsaFlag(activity, nsaMessage, rationaleNsaFlag);
		}
		PermissionRationale.requestPermissions(activity, new String[]{permission}, requestCode);
	}

	/**
	 * Applies the same per-permission reset as requestPermission, then sends one request for the
	 * whole array.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		for (String permission : permissions) {
			if (PermissionRationale.shouldShowRequestPermissionRationale(activity, permission)) {
				String nsaMessage = getNsaMessage(permission, activity);
				if (nsaMessage != null)
					storeNsaFlag(activity, nsaMessage, rationaleNsaFlag);
			}
		}
		PermissionRationale.requestPermissions(activity, permissions, requestCode);
	}

	private static void storeDefaultNsa(Context context, int messageId) {
		storeNsa(context, messageId, defaultNsaFlag);
	}

	private static void storeNsa(Context context, int messageId, boolean nsaFlag) {
		storeNsaFlag(context, context.getString(messageId), nsaFlag);
	}

	private static void storeNsaFlag(Context context, String key, boolean nsaFlag) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.permission_prefs), Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, nsaFlag);
		// apply updates the in-memory preferences at once and writes to disk asynchronously, so a
		// later read sees the new value.
		editor.apply();
	}


	public static void showSettingsDialog(Context context, String needLabel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Alert);
		builder.setTitle(R.string.SDE_ALLOW_PERMISSION);
		// needLabel is passed as the format argument of the message string.
		builder.setMessage(context.getString(R.string.SDE_WORKPLACE_NEEDS_PERMISSION, needLabel));
		builder.setPositiveButton(R.string.SDE_GO_TO_APP, (dialog, which) -> openAppSettings(context, dialog, which));
		builder.setNegativeButton(R.string.SDE_NOT_NOW, (dialog, which) -> dismissDialog(dialog, which));

		builder.create().show();
	}

	/**
	 * Returns true when no rationale would be shown for the permission.
	 */
	public static boolean isRationaleAbsent(Activity activity, String permission) {
		return !PermissionRationale.shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * Pass the same code that was used for the request; codes not listed below do nothing.
	 */
	public static void handlePermissionResult(Activity activity, int requestCode) {
		String permissionName;

		// Codes 0 and 6 share the camera flag and 4 and 5 the write-storage flag, while codes 3
		// and 8 both use the location flag.
		switch (requestCode) {
			case 0:
			case 6:
				if (isRationaleAbsent(activity, Manifest.permission.CAMERA)) {
					if (readNsaFlag(activity, R.string.camera_nsa))
						showSettingsDialog(activity, "camera");
					else
						storeDefaultNsa(activity, R.string.camera_nsa);
				}
				break;

			case 1:
				if (isRationaleAbsent(activity, Manifest.permission.READ_CONTACTS)) {
					if (readNsaFlag(activity, R.string.read_contacts_nsa))
						showSettingsDialog(activity, "contacts");
					else
						storeDefaultNsa(activity, R.string.read_contacts_nsa);
				}
				break;

			case 2:
				if (isRationaleAbsent(activity, Manifest.permission.WRITE_CONTACTS)) {
					if (readNsaFlag(activity, R.string.write_contacts_nsa))
						showSettingsDialog(activity, "contacts");
					else
						storeDefaultNsa(activity, R.string.write_contacts_nsa);
				}
				break;

			case 3:
				// Checks fine location but keys the flag by location_nsa, which is the key
				// requestPermission writes for coarse location.
				if (isRationaleAbsent(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
					if (readNsaFlag(activity, R.string.location_nsa))
						showSettingsDialog(activity, "location");
					else
						storeDefaultNsa(activity, R.string.location_nsa);
				}
				break;

			case 4:
			case 5:
				if (isRationaleAbsent(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					if (readNsaFlag(activity, R.string.write_storage_nsa))
						showSettingsDialog(activity, "storage");
					else
						storeDefaultNsa(activity, R.string.write_storage_nsa);
				}
				break;

			// Both contacts permissions share the write-contacts flag, which is read once before
			// the loop, and the dialog shows at most once. If both lack a rationale and the flag
			// is true, the first shows the dialog and the second stores true again; with the flag
			// false, true is stored twice.
			case 7:
				permissionName = "contacts";
				String[] permissions =
						{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

				boolean showSettingsDisabled = false;
				boolean contactsNsaSet = readNsaFlag(activity, R.string.write_contacts_nsa);

				for (String permission : permissions) {
					if (isRationaleAbsent(activity, permission)) {
						if (contactsNsaSet && !showSettingsDisabled) {
							showSettingsDialog(activity, permissionName);
							showSettingsDisabled = true;
						} else
							storeDefaultNsa(activity, R.string.write_contacts_nsa);
					}
				}
				break;

			case 8:
			{
				if (isRationaleAbsent(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
					if (readNsaFlag(activity, R.string.location_nsa))
						showSettingsDialog(activity, "location");
					else
						storeDefaultNsa(activity, R.string.location_nsa);
				}
				break;
			}

			default:
				break;
		}
	}
}
