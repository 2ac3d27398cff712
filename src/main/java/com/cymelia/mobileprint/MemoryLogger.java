/*
 * Collects log entries in memory, with one StringBuffer per topic (login, Intune,
 * re-authentication, app exit, capabilities, support), and writes each buffer to its own text file
 * through LoggerFacade.impl. Each log method checks its arguments, formats an entry and appends it
 * to its buffer. The capabilities and support buffers take only one entry until their deferred
 * flag is cleared through the matching setter. A write or flush call copies a buffer, hands the
 * copy to appendLog, and then deletes only the characters it wrote.
 */
package com.cymelia.mobileprint;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MemoryLogger {
    /**
     * All state lives in static fields, so every caller of this single instance shares the same
     * buffers and flags.
     */
    public static final MemoryLogger INSTANCE = new MemoryLogger();
    /**
     * Once true, logCapabilities drops new entries; only setCapabilitiesDeferred(false) clears it,
     * and writing the log does not.
     */
    private static boolean capabilitiesDeferred;
    private static StringBuffer appExitBuffer;
    private static StringBuffer capabilitiesBuffer;
    private static StringBuffer intuneBuffer;
    private static StringBuffer loginBuffer;
    private static StringBuffer reauthBuffer;
    /**
     * Works like capabilitiesDeferred for the support buffer: once true, logSupport drops entries
     * until setSupportDeferred(false).
     */
    private static boolean supportDeferred;
    private static StringBuffer supportBuffer;

    static {
        loginBuffer = new StringBuffer();
        intuneBuffer = new StringBuffer();
        reauthBuffer = new StringBuffer();
        appExitBuffer = new StringBuffer();
        capabilitiesBuffer = new StringBuffer();
        supportBuffer = new StringBuffer();
    }

    private MemoryLogger() {
    }


    /**
     * Builds one entry that starts with a newline. For example, timestamp text 07-22 09:00:00.000,
     * level I, tag Auth, message ok and no throwable give a newline followed by "07-22
     * 09:00:00.000 I Auth: ok " with a trailing space. Only the throwable's toString is kept, not
     * its stack frames, and a null throwable adds nothing.
     */
    private final String formatEntry(long timestamp, String level, String tag, String msg, Throwable tr) {
        String timestampStr = formatTimestamp(timestamp);
        String stackTrace = "";
        if (tr != null) {
            String throwableString = tr.toString();
            if (throwableString != null) {
                stackTrace = throwableString;
            }
        }

        return "\n" + timestampStr + " " + level + " " + tag + ": " + msg + " " + stackTrace;
    }

    // sampleDateTime: 07-22 09:00:00.000
    private final String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads. The pattern has no year, and its digits follow the default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

        String timestampString = sdf.format(date);
        Intrinsics.checkNotNullExpressionValue(timestampString, "format(...)");
        return timestampString;
    }

    /**
     * A null level, tag or msg is rejected by the Kotlin intrinsic checks before anything is
     * appended; tr may be null.
     */
    public final void logAppExit(long timestamp, String level, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        StringBuffer stringBuffer = appExitBuffer;
        stringBuffer.append(formatEntry(timestamp, level, tag, msg, tr));
    }

    public final void logCapabilities(long timestamp, String level, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        String entry = formatEntry(timestamp, level, tag, msg, tr);
        StringBuffer stringBuffer = capabilitiesBuffer;
        // Holding the buffer's lock makes the flag check, the append and the flag set one step, so
        // concurrent calls cannot both store an entry.
        synchronized (stringBuffer) {
            if (!capabilitiesDeferred) {
                stringBuffer.append(entry);
                // After the first stored entry, later calls are dropped until
                // setCapabilitiesDeferred(false) is called.
                INSTANCE.setCapabilitiesDeferred(true);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void logIntune(long timestamp, String level, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        String entry = formatEntry(timestamp, level, tag, msg, tr);
        StringBuffer stringBuffer = intuneBuffer;
        // Appends without a lock and without any one-entry limit; each StringBuffer append is
        // synchronized on its own.
        stringBuffer.append(entry);
    }

    public final void logLogin(long timestamp, String level, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        String entry = formatEntry(timestamp, level, tag, msg, tr);
        StringBuffer stringBuffer = loginBuffer;
        stringBuffer.append(entry);
    }

    public final void logReauth(long timestamp, String level, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");
        String entry = formatEntry(timestamp, level, tag, msg, tr);
        StringBuffer stringBuffer = reauthBuffer;
        stringBuffer.append(entry);
    }

    public final void logSupport(long timestamp, String level, String tag, String msg, Throwable tr) {
        Intrinsics.checkNotNullParameter(level, "level");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "msg");

        String entry = formatEntry(timestamp, level, tag, msg, tr);
        StringBuffer stringBuffer = supportBuffer;
        // Same one-entry rule as logCapabilities, here guarded by supportDeferred.
        synchronized (stringBuffer) {
            if (!supportDeferred) {
                stringBuffer.append(entry);
                INSTANCE.setSupportDeferred(true);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void setCapabilitiesDeferred(boolean value) {
        capabilitiesDeferred = value;
    }

    public final void setSupportDeferred(boolean value) {
        supportDeferred = value;
    }

    /**
     * Each flush method calls its write method with append set to true.
     */
    public final void flushAppExitLog(Context context) {
        writeAppExitLog(context, true);
    }

    /**
     * An empty buffer only logs an info line under XrxMemoryLogger and writes nothing. Otherwise
     * the copied text goes to app_exit_info_log.txt. Deleting exactly text.length() characters
     * keeps any entry appended after the copy for the next write. If appendLog throws, the delete
     * is not reached and the buffer keeps its text.
     */
    public final void writeAppExitLog(Context context, boolean append) {
        StringBuffer stringBuffer = appExitBuffer;
        if (stringBuffer.length() == 0) {
            Log.i("XrxMemoryLogger", "No App Exit Info log info available");
            return;
        }
        String text = stringBuffer.toString();
        LoggerFacade.impl.appendLog(context, "app_exit_info_log.txt", text, append);
        stringBuffer.delete(0, text.length());
    }

    public final void flushCapabilitiesLog(Context context) {
        writeCapabilitiesLog(context, true);
    }

    /**
     * Same flow as writeAppExitLog, into capabilities_log.txt. The deferred flag is left set here,
     * so after a write no new capabilities entry is taken until it is cleared.
     */
    public final void writeCapabilitiesLog(Context context, boolean append) {
        StringBuffer stringBuffer = capabilitiesBuffer;
        if (stringBuffer.length() == 0) {
            Log.i("XrxMemoryLogger", "No Capabilities log info available");
            return;
        }
        String text = stringBuffer.toString();
        LoggerFacade.impl.appendLog(context, "capabilities_log.txt", text, append);
        stringBuffer.delete(0, text.length());
    }

    public final void flushIntuneLog(Context context) {
        writeIntuneLog(context, true);
    }

    /**
     * Same flow as writeAppExitLog, into intune_log.txt.
     */
    public final void writeIntuneLog(Context context, boolean append) {
        StringBuffer stringBuffer = intuneBuffer;
        if (stringBuffer.length() == 0) {
            Log.i("XrxMemoryLogger", "No Intune log info available");
            return;
        }
        String text = stringBuffer.toString();
        LoggerFacade.impl.appendLog(context, "intune_log.txt", text, append);
        stringBuffer.delete(0, text.length());
    }

    public final void flushLoginLog(Context context) {
        writeLoginLog(context, true);
    }

    /**
     * Same flow as writeAppExitLog, into login_log.txt.
     */
    public final void writeLoginLog(Context context, boolean append) {
        StringBuffer stringBuffer = loginBuffer;
        if (stringBuffer.length() == 0) {
            Log.i("XrxMemoryLogger", "No Login log info available");
            return;
        }
        String text = stringBuffer.toString();
        LoggerFacade.impl.appendLog(context, "login_log.txt", text, append);
        stringBuffer.delete(0, text.length());
    }

    public final void flushReauthLog(Context context) {
        writeReauthLog(context, true);
    }

    /**
     * Same flow as writeAppExitLog, into re_authentication_log.txt.
     */
    public final void writeReauthLog(Context context, boolean append) {
        StringBuffer stringBuffer = reauthBuffer;
        if (stringBuffer.length() == 0) {
            Log.i("XrxMemoryLogger", "No Re-authentication log info available");
            return;
        }
        String text = stringBuffer.toString();
        LoggerFacade.impl.appendLog(context, "re_authentication_log.txt", text, append);
        stringBuffer.delete(0, text.length());
    }

    public final void flushSupportLog(Context context) {
        writeSupportLog(context, true);
    }

    /**
     * Same flow as writeAppExitLog, into support_info_log.txt. Like the capabilities write, it
     * leaves supportDeferred set.
     */
    public final void writeSupportLog(Context context, boolean append) {
        StringBuffer stringBuffer = supportBuffer;
        if (stringBuffer.length() == 0) {
            Log.i("XrxMemoryLogger", "No support log info available");
            return;
        }
        String text = stringBuffer.toString();
        LoggerFacade.impl.appendLog(context, "support_info_log.txt", text, append);
        stringBuffer.delete(0, text.length());

    }
}
