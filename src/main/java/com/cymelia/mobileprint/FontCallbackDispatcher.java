/*
 * Routes the outcome of a font request to a ResultCallback on the given executor. dispatchResult
 * picks success or failure from the TypefaceResult and schedules exactly one callback. The
 * callback runs wherever the executor runs its tasks, not directly on the caller's thread unless
 * the executor runs tasks inline.
 */
package com.cymelia.mobileprint;

import android.graphics.Typeface;

import java.util.concurrent.Executor;

class FontCallbackDispatcher {
    private final FontsRequestHelper.ResultCallback callback;
    private final Executor executor;

    FontCallbackDispatcher(FontsRequestHelper.ResultCallback resultCallback, Executor executor2) {
        this.callback = resultCallback;
        this.executor = executor2;
    }

    private void notifyFontRequestFailed(final int i) {
        // The callback is copied into a final local for the anonymous Runnable to capture; the
        // result code is passed through unchanged.
        final FontsRequestHelper.ResultCallback callback = this.callback;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(i);
            }
        });
    }

    private void notifyFontLoaded(final Typeface typeface) {
        final FontsRequestHelper.ResultCallback callback = this.callback;
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onFontFetched(typeface);
            }
        });
    }

    void dispatchResult(FontRequestWorker.TypefaceResult result) {
        // A successful result sends only its typeface and a failed one sends only its result code,
        // so each outcome reaches a single callback method.
        if (result.isSuccess()) {
            notifyFontLoaded(result.typeface);
        } else {
            notifyFontRequestFailed(result.resultCode);
        }
    }
}
