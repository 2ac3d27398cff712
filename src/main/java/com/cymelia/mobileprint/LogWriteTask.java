/*
 * Background task that writes one fixed string to a named file through FileStorage.INSTANCE. The
 * context, file name and content are fixed at construction, and doRun performs the single write
 * and yields null.
 */
package com.cymelia.mobileprint;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class LogWriteTask extends AsyncTaskBase {
    private final Context context;

    private final String logContent;

    private final String fileName;

    public LogWriteTask(final Context context, final String fileName, final String logContent) {
        // Each argument is checked in turn and a null one throws at once, so a built task never
        // holds a null field.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(logContent, "logContent");
        this.context = context;
        this.fileName = fileName;
        this.logContent = logContent;
    }
    protected Void writeLog(final Void... params) {
        Intrinsics.checkNotNullParameter(params, "params");
        FileStorage.INSTANCE.writeFile(this.context, this.fileName, this.logContent);
        return null;
    }

    @Override
    public Object doRun(final Object[] params) {
        // The params array must have runtime type Void[], or the cast throws ClassCastException;
        // its contents play no part in the write.
        return writeLog((Void[]) params);
    }
}
