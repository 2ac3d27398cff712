/*
 * Gives static logging entry points, each delegating to one shared Companion. The Companion checks
 * that the tag and message are non-null, then forwards to LoggerFacade.impl only when the level is
 * 1 or 3, so any other level is dropped without output. Info calls go to info or infoWithCause,
 * warning and error calls both go to errorWithCause, and debug calls go to debug. Nothing is kept
 * besides the single companion, so calls need no particular order.
 */
package com.cymelia.mobileprint;

public abstract class AppLogger {

    public static final class Companion {

        /**
         * The marker argument is ignored; it only gives the companion field below a non-private
         * way to reach the private no-argument constructor.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }

        // Only log levels 1 and 3 are forwarded to the logger.
        public final void logInfo(int logLevel, String tag, String msg) {
            // The parameter checks run before the level test, so they apply even when the level is
            // then dropped.
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            if (logLevel == 1 || logLevel == 3) {
                LoggerFacade.impl.info(logLevel, tag, msg);
            }
        }

        public final void logInfoWithThrowable(int logLevel, String tag, String msg, Throwable th) {
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            if (logLevel == 1 || logLevel == 3) {
                LoggerFacade.impl.infoWithCause(logLevel, tag, msg, th);
            }
        }

        public final void logWarn(int logLevel, String tag, String msg) {
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            // Passes a null cause, so a plain warning reaches errorWithCause just as
            // logWarnWithThrowable would with no throwable; tag and message are checked a second
            // time there.
            logWarnWithThrowable(logLevel, tag, msg, null);
        }

        public final void logWarnWithThrowable(int logLevel, String tag, String msg, Throwable th) {
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            if (logLevel == 1 || logLevel == 3) {
                LoggerFacade.impl.errorWithCause(logLevel, tag, msg, th);
            }
        }

        public final void logError(int logLevel, String tag, String msg) {
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            if (logLevel == 1 || logLevel == 3) {
                LoggerFacade.impl.errorWithCause(logLevel, tag, msg, null);
            }
        }

        public final void logErrorWithThrowable(int logLevel, String tag, String msg, Throwable th) {
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            if (logLevel == 1 || logLevel == 3) {
                LoggerFacade.impl.errorWithCause(logLevel, tag, msg, th);
            }
        }

        public final void logDebug(int logLevel, String tag, String msg) {
            NullChecks.checkParameter(tag, "tag");
            NullChecks.checkParameter(msg, "msg");
            if (logLevel == 1 || logLevel == 3) {
                LoggerFacade.impl.debug(logLevel, tag, msg);
            }
        }

        private Companion() {}
    }

    /**
     * One instance created when the class loads; every static method below routes through it.
     */
    public static final Companion companion = new Companion(null);

    public static final void logInfo(int logLevel, String tag, String msg) {
        companion.logInfo(logLevel, tag, msg);
    }

    public static final void logInfoWithThrowable(int logLevel, String tag, String msg, Throwable th) {
        companion.logInfoWithThrowable(logLevel, tag, msg, th);
    }

    public static final void logWarn(int logLevel, String tag, String msg) {
        companion.logWarn(logLevel, tag, msg);
    }

    public static final void logWarnWithThrowable(int logLevel, String tag, String msg, Throwable th) {
        companion.logWarnWithThrowable(logLevel, tag, msg, th);
    }

    public static final void logError(int logLevel, String tag, String msg) {
        companion.logError(logLevel, tag, msg);
    }

    public static final void logErrorWithThrowable(int logLevel, String tag, String msg, Throwable th) {
        companion.logErrorWithThrowable(logLevel, tag, msg, th);
    }

    public static final void logDebug(int logLevel, String tag, String msg) {
        companion.logDebug(logLevel, tag, msg);
    }

    /**
     * Debug line with the caller's source line number in front of the message.
     */
    public static final void logAtLine(int logLevel, String tag, int line, String msg) {
        companion.logDebug(logLevel, tag, line + ": " + msg);
    }
}
