/*
 * Captures a failed request as a retry context holding the error, the time elapsed since the
 * start, the retry count and a status code chosen from the error's type. Camera ID list errors and
 * unavailable-camera causes give 2, an illegal-argument cause gives 1, and everything else gives
 * 0.
 */
package com.cymelia.mobileprint;

import android.os.SystemClock;

import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;
import androidx.camera.core.impl.CameraValidator;

public final class RequestErrorInfo implements RetryStrategy.RetryContext {
    private final Throwable error;

    private final long elapsedMs;
    private final int retryCount;
    private final int status;

    public RequestErrorInfo(long startTime, int retryCount, Throwable throwable) {
        // startTime must come from SystemClock.elapsedRealtime(); a start at 10000 read at 12500
        // gives 2500, which getTimestamp returns as a duration.
        this.elapsedMs = SystemClock.elapsedRealtime() - startTime;
        this.retryCount = retryCount;
        if (throwable instanceof CameraValidator.CameraIdListIncorrectException) {
            this.error = throwable;
            this.status = 2;
            return;
        }
        if (throwable instanceof InitializationException) {
            // The wrapper is replaced by its cause when it has one; an InitializationException
            // caused by CameraUnavailableException stores the cause with status 2.
            Throwable cause = throwable.getCause();
            throwable = cause == null ? throwable : cause;
            this.error = throwable;
            if (throwable instanceof CameraUnavailableException) {
                this.status = 2;
                return;
            } else if (throwable instanceof IllegalArgumentException) {
                this.status = 1;
                return;
            } else {
                this.status = 0;
                return;
            }
        }
        this.error = throwable;
        this.status = 0;
    }

    @Override // com.cymelia.mobileprint.RetryStrategy.RetryContext
    public Throwable getError() {
        return this.error;
    }

    @Override // com.cymelia.mobileprint.RetryStrategy.RetryContext
    public long getTimestamp() {
        return this.elapsedMs;
    }

    @Override // com.cymelia.mobileprint.RetryStrategy.RetryContext
    public int getStatus() {
        return this.status;
    }
}
