/*
 * Runs timed diagnostic log capture. Session state (enabled flag, start time, duration, expiration
 * and retry count) lives in one SharedPreferences file. AlarmManager alarms fire a PendingIntent
 * for LogIntentService whose extras carry the logs folder path and a file name built from the
 * stored start time. enableLogging and extendLogging record a session, the alarm methods schedule
 * or cancel delivery, and the remaining-time getters work from the stored start time and duration.
 * Each write method appends one titled section to a caller's BufferedWriter and catches its own
 * exceptions, so a failing section leaves the others intact.
 */
package com.cymelia.mobileprint;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.cymelia.mobileprint.app.LogIntentService;

import java.io.BufferedWriter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DiagnosticLogger {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DiagnosticLogger instance;

    private static final String TAG = "t6";

    /**
     * Stays null until createLogsDirectory or createLogIntent sets it to the "logs" folder under
     * the cache directory.
     */
    private File logsDirectory;

    private DiagnosticLogger() {}

    /**
     * Returns an empty string when the context is null or the package lookup throws, so callers
     * always get a non-null line.
     */
    private String getAppVersion(Context context) {
        if (context != null) {
            try {
                PackageInfo packageInfo = PackageInfoHelper.getPackageInfo(context.getPackageManager(), context.getPackageName(), 0);

                return "Print Portal Version Name = " + packageInfo.versionName + "\tVersion Code = " + packageInfo.versionCode;

            } catch (Exception e) {
                Log.e(TAG, "getAppVersion: unable to get app version", e);

            }

        }

        return "";

    }

    private String getDeviceInfo() {
        return "Device Manufacturer = " + Build.MANUFACTURER + "\tModel - " + Build.MODEL;

    }

    public static DiagnosticLogger getInstance() {
        if (instance == null)
            instance = new DiagnosticLogger();

        return instance;

    }

    private String getLocaleInfo() {
        Locale locale = Locale.getDefault();

        TimeZone timeZone = TimeZone.getDefault();

        // Style 0 is TimeZone.SHORT, and with daylight=false the zone is shown by its short
        // standard-time name next to its ID.
        return "Locale: " + locale.getDisplayCountry() + " (" + locale.toLanguageTag() + "), TimeZone: " + timeZone.getDisplayName(false, 0) + " (" + timeZone.getID() + ")";

    }

    private String getOsInfo() {
        return "Device OS = " + Build.VERSION.RELEASE + "\tAPI - " + Build.VERSION.SDK_INT;

    }

    /**
     * Used below API 23, with FLAG_UPDATE_CURRENT and no immutability flag, since FLAG_IMMUTABLE
     * is only added on API 23 and above.
     */
    private PendingIntent createLegacyPendingIntent(Context context) {
        Intent intent = createLogIntent(context);

        return PendingIntentFactory.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Returns 0 for a null context and -1 when logging is not marked enabled or no start time is
     * stored. Otherwise it returns the stored start time in epoch millis.
     */
    private long getLoggingStartTime(Context context) {
        long l = -1L;

        if (context == null)
            return 0L;

        if (getPreferences(context).contains(context.getString(R.string.logging_enabled)) && getPreferences(context).getBoolean(context.getString(R.string.logging_enabled), false))
            l = getPreferences(context).getLong(context.getString(R.string.logging_enabled_time), -1L);

        return l;

    }

    /**
     * Writes all four session keys in one editor. apply() commits them to disk asynchronously, and
     * readers in this process see the new values at once.
     */
    public void enableLogging(Context context, long loggingStartTime, int loggingDurationMinutes, long loggingExpirationTime) {
        if (context == null)
            return;

        getPreferences(context).edit().putBoolean(context.getString(R.string.logging_enabled), true).putLong(context.getString(R.string.logging_enabled_time), loggingStartTime).putInt(context.getString(R.string.logging_duration_minute), loggingDurationMinutes).putLong(context.getString(R.string.logging_expiration_time), loggingExpirationTime).apply();

    }

    /**
     * Stores the count as given, and getRetryCount reports this value plus one.
     */
    public void setRetryCount(Context context, int retryCount) {
        if (context == null)
            return;

        getPreferences(context).edit().putInt(context.getString(R.string.logging_retry_count), retryCount).apply();

    }

    /**
     * A null PendingIntent makes this a no-op. Past that check the context must be non-null,
     * because createLogsDirectory silently skips a null context while getSystemService would still
     * be called on it.
     */
    public void scheduleAlarm(Context context, long triggerAtMillis, PendingIntent pendingIntent) {
        if (pendingIntent == null)
            return;

        // The logs folder is made sure to exist before any alarm is armed.
        createLogsDirectory(context);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null)
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);

            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);

            }

    }

    public void writeAppExitInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            String str = LoggerFacade.getAppExitInfoLog(context);

            // The section, header included, is written only when the facade returns a non-empty
            // string.
            if (!str.isEmpty()) {
                bufferedWriter.newLine();

                bufferedWriter.append("--------------------------------------------------------------");

                bufferedWriter.newLine();

                bufferedWriter.append("---- APPLICATION EXIT INFO -----------------------------------");

                // The text is appended right after the header with no line break between them, so
                // any separation has to come from the string itself.
                bufferedWriter.append(str);

                bufferedWriter.newLine();

            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception in App Exit Info: " + exception.getMessage(), exception);

        }

    }

    public void writeCapabilitiesInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            // Unlike the app-exit section, this one starts without a leading blank line.
            String str = LoggerFacade.getCapabilitiesLog(context);

            if (!str.isEmpty()) {
                bufferedWriter.append("--------------------------------------------------------------");

                bufferedWriter.newLine();

                bufferedWriter.append("---- CAPABILITIES INFO ---------------------------------------");

                bufferedWriter.append(str);

                bufferedWriter.newLine();

            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Capabilities Info: " + exception.getMessage(), exception);

        }

    }

    /**
     * Puts three blank lines before the header and one blank line after it, to set console output
     * apart from the sections above.
     */
    public void writeConsoleHeader(BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.newLine();

            bufferedWriter.newLine();

            bufferedWriter.newLine();

            bufferedWriter.append("------------------------------------------------------------------");

            bufferedWriter.newLine();

            bufferedWriter.append("---- CONSOLE LOGS ------------------------------------------------");

            bufferedWriter.newLine();

            bufferedWriter.newLine();

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Console header: " + exception.getMessage(), exception);

        }

    }

    /**
     * Each detail sits in its own try block, so a failure in one line (for example the package
     * lookup) still lets the OS, version and locale lines be written.
     */
    public void writeDeviceInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            bufferedWriter.append("--------------------------------- DEVICE INFO ---------------------------------");

            bufferedWriter.newLine();

            bufferedWriter.append(getDeviceInfo());

            bufferedWriter.newLine();

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Device Details: " + exception.getMessage(), exception);

        }

        try {
            bufferedWriter.append(getOsInfo());

            bufferedWriter.newLine();

        } catch (Exception exception) {
            Log.e(TAG, "Exception in OS Details: " + exception.getMessage(), exception);

        }

        try {
            bufferedWriter.append(getAppVersion(context));

            bufferedWriter.newLine();

        } catch (Exception exception) {
            Log.e(TAG, "Exception in App Version Details: " + exception.getMessage(), exception);

        }

        try {
            // The locale line ends without a newline. The spacer block below supplies the line
            // breaks.
            bufferedWriter.append(getLocaleInfo());

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Locale Details: " + exception.getMessage(), exception);

        }

        // Five line breaks: one ends the locale line and four leave blank lines before the next
        // section.
        try {
            bufferedWriter.newLine();

            bufferedWriter.newLine();

            bufferedWriter.newLine();

            bufferedWriter.newLine();

            bufferedWriter.newLine();

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Log spacer: " + exception.getMessage(), exception);

        }

    }

    public void writeIntuneInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            // Same layout as the app-exit section: a leading blank line, a header and the text,
            // written only when it is non-empty.
            String str = LoggerFacade.getIntuneLog(context);

            if (!str.isEmpty()) {
                bufferedWriter.newLine();

                bufferedWriter.append("--------------------------------------------------------------");

                bufferedWriter.newLine();

                bufferedWriter.append("---- INTUNE INFO ---------------------------------------------");

                bufferedWriter.append(str);

                bufferedWriter.newLine();

            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Intune Info: " + exception.getMessage(), exception);

        }

    }

    public void writeLoginInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            // Written without a leading blank line, like the capabilities section.
            String str = LoggerFacade.getLoginLog(context);

            if (!str.isEmpty()) {
                bufferedWriter.append("--------------------------------------------------------------");

                bufferedWriter.newLine();

                bufferedWriter.append("---- LOGIN INFO ----------------------------------------------");

                bufferedWriter.append(str);

                bufferedWriter.newLine();

            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception in Login Info: " + exception.getMessage(), exception);

        }

    }

    public void writeReAuthInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            // Starts with a blank line, like the app-exit and Intune sections.
            String str = LoggerFacade.getReAuthenticationLog(context);

            if (!str.isEmpty()) {
                bufferedWriter.newLine();

                bufferedWriter.append("--------------------------------------------------------------");

                bufferedWriter.newLine();

                bufferedWriter.append("---- RE-AUTHENTICATION INFO ----------------------------------");

                bufferedWriter.append(str);

                bufferedWriter.newLine();

            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception in ReAuthentication Info: " + exception.getMessage(), exception);

        }

    }

    public void writeMimeTypeInfo(Context context, BufferedWriter bufferedWriter) {
        try {
            // The text comes from getSupportInfoLog and is filed under the MIMETYPE header.
            String str = LoggerFacade.getSupportInfoLog(context);

            if (!str.isEmpty()) {
                bufferedWriter.append("--------------------------------------------------------------");

                bufferedWriter.newLine();

                bufferedWriter.append("---- MIMETYPE INFO -------------------------- -----------------");

                bufferedWriter.append(str);

                bufferedWriter.newLine();

            }

        } catch (Exception exception) {
            Log.e(TAG, "Exception in support Info: " + exception.getMessage(), exception);

        }

    }

    /**
     * The context must be non-null. A missing AlarmManager or a null PendingIntent is logged and
     * skipped, not thrown.
     */
    public void cancelAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            if (pendingIntent != null)
                try {
                    // Exceptions from cancel are caught and logged, so callers can cancel whether
                    // or not the alarm has already fired.
                    alarmManager.cancel(pendingIntent);

                } catch (Exception exception) {
                    Log.e(TAG, "AlarmManager update was not canceled. Alarm might have already fired.", exception);

                }

            else
                Log.e(TAG, "Unable to cancel the scheduled alarms, since PI is NULL");

        } else {
            Log.e(TAG, "Could not get the AlarmManager. Unable to cancel the scheduled alarms. ");

        }

    }

    public void scheduleRetryAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();

        // Calendar field 13 is Calendar.SECOND, so the retry alarm fires two seconds from now.
        calendar.add(13, 2);

        scheduleAlarm(context, calendar.getTimeInMillis(), createAlarmPendingIntent(context));

    }

    /**
     * Cancels through a freshly built PendingIntent with the same target and request code 0, then
     * re-arms at the given time. The stored preferences are left unchanged.
     */
    public void continueLogging(Context context, long loggingExpirationTime) {
        Log.i(TAG, "Log continued");

        cancelAlarm(context, createAlarmPendingIntent(context));

        scheduleAlarm(context, loggingExpirationTime, createAlarmPendingIntent(context));

    }

    public void createLogsDirectory(Context context) {
        if (context == null)
            return;

        this.logsDirectory = new File(context.getCacheDir(), "logs" + File.separator);

        // mkdir runs only when the path is missing or is not a directory. Its result and the path
        // are logged, and a failed mkdir is not retried.
        if (!this.logsDirectory.exists() || !this.logsDirectory.isDirectory()) {
            Log.e(TAG, "createLogsDirectory: created = " + this.logsDirectory.mkdir());

            Log.e(TAG, "createLogsDirectory: path=" + this.logsDirectory.getAbsolutePath());

        }

    }

    /**
     * Cancelling first keeps the old alarm from firing alongside the new one that extendLogging
     * schedules.
     */
    public void continueAndExtendLogging(Context context) {
        Log.i(TAG, "Log continued & extended");

        cancelAlarm(context, createAlarmPendingIntent(context));

        extendLogging(context);

    }

    /**
     * Starts a new five-minute session from now. The start time is reset, so later intents get a
     * new log file name, and the alarm is set for the new expiration.
     */
    public void extendLogging(Context context) {
        long l = (new Date()).getTime();

        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(l);

        // Calendar field 12 is Calendar.MINUTE. For example, a start of 1,000,000 ms gives an
        // expiration of 1,300,000 ms.
        calendar.add(12, 5);

        long l1 = calendar.getTimeInMillis();

        enableLogging(context, l, 5, l1);

        scheduleAlarm(context, l1, createAlarmPendingIntent(context));

    }

    public String getLogFileName(Context context) {
        long l = getLoggingStartTime(context);

        // Uses pattern MMddyyyy_HHmmss in the default locale and time zone. A start time of -1 or
        // 0 (disabled or null context) is formatted as an instant at the epoch, not as the current
        // time.
        String str = (new SimpleDateFormat("MMddyyyy_HHmmss", Locale.getDefault())).format(new Date(l));

        return "Log_" + str + ".log";

    }

    public File getLogsDirectory() {
        return this.logsDirectory;

    }

    /**
     * Defaults to 480 minutes, eight hours, when the context is null or no duration is stored.
     */
    public int getLoggingDurationMinutes(Context context) {
        if (context == null)
            return 480;

        return getPreferences(context).getInt(context.getString(R.string.logging_duration_minute), 480);

    }

    /**
     * Falls back to the current time, so a missing value reads as already expired.
     */
    public long getLoggingExpirationTime(Context context) {
        if (context == null)
            return (new Date()).getTime();

        return getPreferences(context).getLong(context.getString(R.string.logging_expiration_time), (new Date()).getTime());

    }

    /**
     * Falls back to the current time when no start time is stored, which makes the remaining time
     * come out as roughly zero.
     */
    public Date getLoggingEndDate(Context context, int durationMinutes) {
        if (context != null && getPreferences(context).contains(context.getString(R.string.logging_enabled_time))) {
            long l = getPreferences(context).getLong(context.getString(R.string.logging_enabled_time), (new Date()).getTime());

            Date date = new Date();

            // The 60000L literal keeps the multiply in long arithmetic. For example, 480 minutes
            // adds 28,800,000 ms to the start time.
            date.setTime(l + (durationMinutes * 60000L));

            return date;

        }

        return new Date();

    }

    /**
     * Returns the end date minus now, which goes negative once the session has passed its end.
     */
    public long getRemainingMillis(Context context) {
        if (context == null)
            return 0L;

        Date date = getLoggingEndDate(context, getLoggingDurationMinutes(context));

        long currentTime = (new Date()).getTime();

        return date.getTime() - currentTime;

    }

    public long getRemainingMinutes(Context context) {
        if (context == null)
            return 0L;

        // toMinutes truncates toward zero: 89,999 ms gives 1, and -30,000 ms gives 0.
        return TimeUnit.MILLISECONDS.toMinutes(getRemainingMillis(context));

    }

    public Intent createLogIntent(Context context) {
        // Only the path is set here. The folder itself is created by createLogsDirectory, which
        // scheduleAlarm calls.
        if (this.logsDirectory == null)
            this.logsDirectory = new File(context.getCacheDir(), "logs" + File.separator);

        String logFileName = getLogFileName(context);

        Intent intent = new Intent(context, LogIntentService.class);

        // The extra keys come from string resources, so the receiving service must read the same
        // resource keys.
        intent.putExtra(context.getString(R.string.log_folder_path), this.logsDirectory.getAbsolutePath());

        intent.putExtra(context.getString(R.string.log_file_name), logFileName);

        return intent;

    }

    /**
     * Returns the stored count plus one. For example, a stored 2 gives 3, and a missing value or
     * null context gives 1.
     */
    public int getRetryCount(Context context) {
        if (context == null)
            return 1;

        SharedPreferences sharedPreferences = getPreferences(context);

        if (sharedPreferences.contains(context.getString(R.string.logging_retry_count)))
            return sharedPreferences.getInt(context.getString(R.string.logging_retry_count), 1) + 1;

        return 1;

    }

    public SharedPreferences getPreferences(Context context) {
        if (context == null)
            return null;

        // Mode 0 is Context.MODE_PRIVATE, and the file name comes from the pref_logs resource.
        return context.getSharedPreferences(context.getString(R.string.pref_logs), 0);

    }

    public PendingIntent createAlarmPendingIntent(Context context) {
        // API 23+ adds FLAG_IMMUTABLE. Both paths use request code 0, so scheduling and cancelling
        // build matching intents.
        if (Build.VERSION.SDK_INT >= 23)
            return PendingIntentFactory.getService(context, 0, createLogIntent(context),PendingIntent.FLAG_IMMUTABLE |  PendingIntent.FLAG_UPDATE_CURRENT);

        return createLegacyPendingIntent(context);

    }

    /**
     * Checks only that the key is present, not its boolean value, whereas getLoggingStartTime also
     * requires the value to be true.
     */
    public boolean isLoggingEnabled(Context context) {
        if (context == null)
            return false;

        return getPreferences(context).contains(context.getString(R.string.logging_enabled));

    }

    public void clearLoggingPreferences(Context context) {
        if (context == null)
            return;

        // SharedPreferences.Editor applies clear() before the removals, whatever the call order,
        // so the whole preference file is emptied, not just these five keys.
        getPreferences(context).edit().remove(context.getString(R.string.logging_enabled)).remove(context.getString(R.string.logging_enabled_time)).remove(context.getString(R.string.logging_duration_minute)).remove(context.getString(R.string.logging_expiration_time)).remove(context.getString(R.string.logging_retry_count)).clear().apply();

    }

}
