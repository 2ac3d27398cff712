/*
 * Holds process-wide dispatcher singletons that are assigned once in the static initializer and
 * exposed through static getters. getSecondaryRecorder returns the shared Recorders.DEFAULT rather
 * than one of this class's fields.
 */
package com.cymelia.mobileprint;

public final class DefaultSchedulers {
    public static final DefaultSchedulers INSTANCE;
    private static final Dispatcher primaryDispatcher;
    private static final Dispatcher secondaryDispatcher;
    private static final Dispatcher tertiaryDispatcher;

    private DefaultSchedulers() {
    }

    public static final Dispatcher getPrimaryDispatcher() {
        return primaryDispatcher;
    }

    public static final Dispatcher getTertiaryDispatcher() {
        return tertiaryDispatcher;
    }

    public static final Recorder getSecondaryRecorder() {
        return Recorders.DEFAULT;
    }

    static {
        DefaultSchedulers defaultSchedulers = new DefaultSchedulers();
        INSTANCE = defaultSchedulers;
        primaryDispatcher = DefaultDispatcher.INSTANCE;
        secondaryDispatcher = SecondaryDispatcher.INSTANCE;
        tertiaryDispatcher = TertiaryDispatcher.INSTANCE;
    }
}
