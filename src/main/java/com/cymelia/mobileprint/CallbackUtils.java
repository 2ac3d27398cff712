/*
 * Combines BufferObserver callbacks into one observer. compose returns a no-op for an empty list,
 * the sole element itself for a list of one, and otherwise a CompositeCallback. That
 * CompositeCallback forwards each start, success, failure and progress event to its members in
 * list order. ofAll is the varargs entry point, and empty hands out a fresh NoOpCallback on each
 * call.
 */
package com.cymelia.mobileprint;

import androidx.camera.core.impl.CameraCaptureFailure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CallbackUtils {

    public static final class CompositeCallback extends BufferObserver {
        private final List<BufferObserver> callbacks = new ArrayList<>();

        /**
         * NoOpCallback members are dropped here, so ofAll(a, empty(), b) forwards to exactly a and
         * b.
         */
        CompositeCallback(List<BufferObserver> list) {
            for (BufferObserver callback : list) {
                if (!(callback instanceof NoOpCallback)) {
                    this.callbacks.add(callback);
                }
            }
        }

        @Override
        public void onStart(int i) {
            for (BufferObserver callback : this.callbacks) {
                callback.onStart(i);
            }
        }

        @Override
        public void onSuccess(int i, CaptureResultSource captureResultSource) {
            for (BufferObserver callback : this.callbacks) {
                callback.onSuccess(i, captureResultSource);
            }
        }

        @Override
        public void onFailure(int i, CameraCaptureFailure captureFailure) {
            for (BufferObserver callback : this.callbacks) {
                callback.onFailure(i, captureFailure);
            }
        }

        @Override
        public void onProgress(int i) {
            for (BufferObserver callback : this.callbacks) {
                callback.onProgress(i);
            }
        }

        /**
         * Returns the internal list itself, so changing it changes which observers receive later
         * events.
         */
        public List getCallbacks() {
            return this.callbacks;
        }
    }

    static final class NoOpCallback extends BufferObserver {
        @Override
        public void onSuccess(int i, CaptureResultSource captureResultSource) {
        }

        @Override
        public void onFailure(int operation, CameraCaptureFailure reason) {
        }

        @Override
        public void onProgress(int i) {
        }
    }

    static BufferObserver compose(List<BufferObserver> callbacks) {
        BufferObserver callback;
        if (callbacks.isEmpty()) {
            callback = empty();
        } else if (callbacks.size() == 1) {
            // A single callback is returned as is, even a NoOpCallback, with no wrapper around it.
            callback = (BufferObserver) callbacks.get(0);
        } else {
            callback = new CompositeCallback(callbacks);
        }
        return callback;
    }

    public static BufferObserver ofAll(BufferObserver... callbacks) {
        return compose(Arrays.asList(callbacks));
    }

    public static BufferObserver empty() {
        return new NoOpCallback();
    }
}
