/*
 * Bridges java.util.logging to Android logcat. publish maps the record's level to a logcat
 * priority, derives a tag from the logger name and prints the text made by the shared formatter.
 * The formatter fills MessageFormat placeholders when parameters are present and appends the stack
 * trace of any attached throwable. Nothing is buffered, so close and flush have no work to do.
 */
package com.cymelia.mobileprint;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogCatHandler extends Handler {
    /**
     * One static formatter is shared by every instance and installed by the constructor.
     */
    private static final Formatter messageFormatter = new Formatter() {
        @Override
        public String format(LogRecord logRecord) {
            Throwable th = logRecord.getThrown();
            Object[] parameters = logRecord.getParameters();
            String message = logRecord.getMessage();
            // With parameters, "Page {0} of {1}" and [2, 5] become "Page 2 of 5"; without them the
            // raw message is used, placeholders included.
            if (parameters != null) {
                message = MessageFormat.format(logRecord.getMessage(), parameters);
            }
            if (th == null) {
                return message;
            }
            // The message, a newline and then the trace all go into one StringWriter; the
            // PrintWriter is flushed before toString so the whole trace is included.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            stringWriter.write(message);
            stringWriter.write("\n");
            th.printStackTrace(printWriter);
            printWriter.flush();
            return stringWriter.toString();
        }
    };

    public LogCatHandler() {
        setFormatter(messageFormatter);
    }

    /**
     * Maps SEVERE and above to 6 (ERROR), WARNING to 5 (WARN), INFO to 4 (INFO), and CONFIG, FINE
     * and lower levels to 3 (DEBUG).
     */
    private static int toAndroidPriority(Level level) {
        int intValue = level.intValue();
        if (intValue >= Level.SEVERE.intValue()) {
            return 6;
        }
        if (intValue >= Level.WARNING.intValue()) {
            return 5;
        }
        if (intValue >= Level.INFO.intValue()) {
            return 4;
        }
        return 3;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void publish(LogRecord logRecord) {
        try {
            int androidPriority = toAndroidPriority(logRecord.getLevel());
            String loggerName = logRecord.getLoggerName();
            // Records from a logger that has no name are tagged UNKNOWN.
            String str = "UNKNOWN";
            if (loggerName != null) {
                str = loggerName;
                int length = loggerName.length();
                String str2 = loggerName;
                // Tags are cut to at most 23 characters. The part after the last dot is used when
                // short enough, e.g. "com.cymelia.mobileprint.Foo" (25) becomes "Foo". Otherwise the
                // last 23 characters are kept.
                if (length > 23) {
                    int lastIndexOf = loggerName.lastIndexOf(".");
                    str2 = loggerName;
                    // A long name with no dot has lastIndexOf -1, so this test fails and the last
                    // 23 characters are kept. A final segment of 22 characters also fails the
                    // test, and the tag becomes the dot plus those 22 characters.
                    if (length - lastIndexOf < 23) {
                        str2 = loggerName.substring(lastIndexOf + 1);
                    } else {
                        str2 = loggerName.substring(loggerName.length() - 23);
                    }
                }
                str = str2;
            }
            Log.println(androidPriority, str, getFormatter().format(logRecord));
        } catch (RuntimeException e) {
            Log.e("LogCatHandler", "Error logging message.", e);
        }
    }
}
