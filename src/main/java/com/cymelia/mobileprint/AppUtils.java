/*
 * Gathers static helpers for the app's preferences, storage directories, file-type checks, file
 * viewers and date text. File types are decided by the lower-cased extension against three fixed
 * lists, and canPrintFile picks which list applies from the sign-in state. The helpers that take
 * no Context get one from init or, before init and after release, from AppContainer's application.
 * Files open in other apps through a FileProvider content URI with a read grant.
 */
package com.cymelia.mobileprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.telephony.PhoneNumberUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.cymelia.mobileprint.app.MobilePrintApplication;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers of the app: its preferences, its file directories, file names, types and
 * viewers, and date formats.
 */
public final class AppUtils {

    /**
     * Which jobs a job list shows.
     */
    public enum JobFilter {
        LOCAL, PRIVATE, PUBLIC
    }

    /**
     * What happens to a file once it is uploaded.
     */
    public enum UploadCallback {
        UPLOAD_ONLY, UPLOAD_AND_PRINT
    }

    /**
     * Verbose logging of the cloud calls; the Application turns it off for a release build.
     */
    public static boolean debugMode = true;

    /**
     * Lower-case extensions without the dot, compared with what getFileExtension returns. A
     * signed-in user may print any of these.
     */
    private static final List<String> PRINTABLE_TYPES = Arrays.asList("pdf", "jpg", "jpeg", "png", "txt",
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "tif", "tiff", "bmp", "gif");
    /**
     * When signed out, canPrintFile accepts pdf plus these types.
     */
    private static final List<String> CONVERTIBLE_TYPES = Arrays.asList("jpg", "jpeg", "png", "bmp", "gif", "txt");
    private static final List<String> PREVIEW_TYPES = Arrays.asList("pdf", "jpg", "jpeg", "png", "bmp", "gif");

    private static Context appContext;
    /**
     * Both formats take the default locale when the class loads. Every formatDate call shares
     * them, and setDateFormat and setTimeFormat replace them.
     */
    private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    private AppUtils() {
    }

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so the static field never
        // holds an activity.
        appContext = context.getApplicationContext();
    }

    public static void release() {
        appContext = null;
    }

    private static Context getContext() {
        // Before init or after release, falls back to AppContainer's application, which is null
        // until setApplication has run.
        return appContext != null ? appContext : AppContainer.getInstance().getContext();
    }

    public static MobilePrintApplication getApplication(Context context) {
        return (MobilePrintApplication) context.getApplicationContext();
    }

    // --- preferences ---

    public static SharedPreferences getPreferences(Context context) {
        // The file is named "<package>_preferences", the same file Android's default shared
        // preferences use.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the new value is readable from the
        // preferences at once.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void savePreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    // --- directories ---

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getStorageDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File dir = getContext().getExternalFilesDir(null);
        return (dir != null ? dir : getContext().getFilesDir()).getAbsolutePath();
    }

    private static String getDirectory(String name) {
        File dir = new File(getStorageDir(), name);
        // The result of mkdirs is ignored, so the path is returned even if the directory could not
        // be created. An existing directory is simply reused.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getUploadDirectory() {
        return getDirectory("upload");
    }

    public static boolean hasUploadDirectory() {
        // Unlike getUploadDirectory, this only checks for the folder and never creates it.
        return new File(getStorageDir(), "upload").isDirectory();
    }

    public static String getDownloadDirectory() {
        return getDirectory("download");
    }

    public static File getPhotoDirectory() {
        return new File(getDirectory("photos"));
    }

    public static boolean canDownloadFile() {
        return isExternalStorageAvailable() || getContext().getFilesDir() != null;
    }

    public static boolean canDownloadForPreview() {
        return canDownloadFile();
    }

    public static void deleteFiles(File[] files) {
        // Recurses depth-first, so a directory is emptied before its own delete. A null listFiles
        // result skips the children, and failed deletes are ignored.
        for (File file : files) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    deleteFiles(children);
                }
            }
            file.delete();
        }
    }

    public static String getCameraFileName(Context context) {
        // Uses local time to the second, so two calls within the same second return the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
    }

    // --- file names and types ---

    /**
     * The extension in lower case, without the dot; "" when the name has none.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "dir.v2/file" gives "".
        // "Photo.JPG" gives "jpg", and a trailing dot gives "".
        return dot < 0 || dot < fileName.lastIndexOf('/') ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static String getFileType(String fileName) {
        return getFileExtension(fileName);
    }

    /**
     * The last path segment of a path or URI.
     */
    public static String getDisplayName(String path) {
        // Uri.decode turns "%20" into a space first. A path without a slash comes back whole,
        // because lastIndexOf returns -1.
        String name = Uri.decode(path);
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The name of the drawable that stands for the file's type.
     */
    public static String getFileIcon(String fileName) {
        String ext = getFileExtension(fileName);
        // Every image type shares the jpg icon, so "scan.tiff" gives "ic_file_jpg". A name with no
        // extension gives "ic_file_generic".
        if (ext.equals("jpeg") || ext.equals("png") || ext.equals("bmp") || ext.equals("gif") || ext.startsWith("tif")) {
            ext = "jpg";
        }
        return "ic_file_" + (ext.isEmpty() ? "generic" : ext);
    }

    public static String getMimeType(String extension) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        // An extension MimeTypeMap does not know falls back to the generic binary type.
        return mimeType != null ? mimeType : "application/octet-stream";
    }

    /**
     * extension may also be a whole file name.
     */
    public static String getMimeType(Context context, String extension) {
        String ext = getFileExtension(extension);
        // "report.PDF" gives the extension "pdf". A bare "pdf" has no dot, so the extension is ""
        // and the input itself is looked up.
        return getMimeType(ext.isEmpty() ? extension : ext);
    }

    public static boolean isSupportedFileType(String fileName) {
        return PRINTABLE_TYPES.contains(getFileExtension(fileName));
    }

    public static boolean isConvertible(Context context, String fileName) {
        return CONVERTIBLE_TYPES.contains(getFileExtension(fileName));
    }

    public static boolean isPreviewSupported(Context context, String extension) {
        // Takes an extension rather than a file name, unlike the other type checks.
        return PREVIEW_TYPES.contains(extension == null ? "" : extension.toLowerCase(Locale.US));
    }

    /**
     * A signed-in user prints every supported type through the cloud; otherwise only what can be
     * printed, or converted to PDF, on the phone.
     */
    public static boolean canPrintFile(Context context, String path, boolean loggedIn) {
        // The file must exist. When signed out, "a.docx" is refused while "a.png" passes as
        // convertible.
        return path != null && new File(path).exists()
                && (loggedIn ? isSupportedFileType(path) : (getFileExtension(path).equals("pdf") || isConvertible(context, path)));
    }

    // --- viewers ---

    public static boolean canOpenFile(Context context, String fileName, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setType(mimeType);
        // Queries by MIME type only, with no data URI, and fileName is not used. True means at
        // least one app declares a viewer for that type.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean canOpenDocument(Context context, String path, String mimeType) {
        return canOpenFile(context, path, mimeType);
    }

    public static void openFile(Context context, File file, String mimeType) {
        // The authority must match a FileProvider declared as "<package>.fileprovider", or
        // getUriForFile throws IllegalArgumentException. The read grant lets the viewer open the
        // content URI.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Throws ActivityNotFoundException when no app handles the type; canOpenFile checks this
        // beforehand.
        context.startActivity(intent);
    }

    /**
     * The file types the "open with" list asks apps for (ResolverAdapter queries each type and
     * leaves the app itself out): those canPrintFile takes.
     */
    public static String[] getExcludedPackages(Context context, boolean loggedIn) {
        // The pdf type is always first. When signed in it is added again from PRINTABLE_TYPES, and
        // jpg and jpeg both map to image/jpeg, so the array can hold duplicates.
        List<String> types = new ArrayList<>(Arrays.asList(getMimeType("pdf")));
        for (String extension : loggedIn ? PRINTABLE_TYPES : CONVERTIBLE_TYPES) {
            types.add(getMimeType(extension));
        }
        return types.toArray(new String[0]);
    }

    public static void showFileNameError(Activity activity, String fileName) {
        SnackbarHelper.showLongMessageSnackbar(activity, activity.getString(R.string.corea_file_cannot_print, fileName));
    }

    public static void showFileNotSupported(Activity activity, String fileName) {
        SnackbarHelper.showLongMessageSnackbar(activity, activity.getString(R.string.corea_file_not_supported, fileName));
    }

    /**
     * The licence agreement's address, from the app's string "eula_url"; null when there is none.
     */
    public static String getLicenseUrl(Activity activity) {
        // getIdentifier returns 0 when no string resource has that name, hence the null.
        int id = activity.getResources().getIdentifier("eula_url", "string", activity.getPackageName());
        return id == 0 ? null : activity.getString(id);
    }

    // --- dates, places and phone numbers ---

    public static void setDateFormat(DateFormat format) {
        dateFormat = format;
    }

    public static void setTimeFormat(DateFormat format) {
        timeFormat = format;
    }

    public static String formatDate(Date date) {
        // A null date gives "". Otherwise the result is the short date and short time joined by a
        // single space.
        return date == null ? "" : dateFormat.format(date) + " " + timeFormat.format(date);
    }

    public static boolean hasValidLocation(double latitude, double longitude) {
        // Rejects out-of-range coordinates, and also exactly 0,0, which is treated as no location.
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(latitude == 0 && longitude == 0);
    }

    public static boolean isValidPhoneNumber(String number) {
        // Strips spaces, parentheses and dashes before the check, so "(12) 345-678" is tested as
        // "12345678".
        return number != null && !number.trim().isEmpty() && PhoneNumberUtils.isGlobalPhoneNumber(number.replaceAll("[\\s()-]", ""));
    }

    public static Intent buildDirectionsIntent(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // The coordinates go into the URL as Java's double text, so 48.5 and 2 become "48.5" and
        // "2.0".
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?saddr=" + fromLatitude + ","
                + fromLongitude + "&daddr=" + toLatitude + "," + toLongitude));
    }
}
