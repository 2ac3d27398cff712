/*
 * Stand-in for MSAL's Logger. It keeps the settings it is given; the stand-in client has
 * nothing to log to the external logger.
 */
package com.microsoft.identity.client;

public class Logger {

    public enum LogLevel {
        VERBOSE
    }

    public interface ILoggerCallback {

        void log(String tag, LogLevel logLevel, String message, boolean containsPII);
    }

    private static final Logger INSTANCE = new Logger();

    private boolean enablePII;
    private LogLevel logLevel;
    private ILoggerCallback externalLogger;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setEnablePII(boolean enablePII) {
        this.enablePII = enablePII;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setExternalLogger(ILoggerCallback externalLogger) {
        this.externalLogger = externalLogger;
    }
}
