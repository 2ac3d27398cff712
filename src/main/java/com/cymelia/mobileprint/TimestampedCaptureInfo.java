/*
 * Adapts either a wrapped CaptureResultSource or a bare timestamp into a CaptureResultSource tied
 * to a CameraTagBundle. When a source is present, the timestamp and every AE, AF, AWB and flash
 * state are delegated to it. Without a source, each state reports UNKNOWN and the stored timestamp
 * is used. The two public constructors each supply only one of the two: the source-based one
 * stores -1 as the timestamp, and the timestamp-based one stores a null source. EXIF population
 * and CaptureResult extraction are handed to CaptureResults with this object as the source.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureResult;

import androidx.camera.core.impl.CameraCaptureMetaData.AeState;
import androidx.camera.core.impl.CameraCaptureMetaData.AwbState;
import androidx.camera.core.impl.CameraCaptureMetaData.FlashState;
import androidx.camera.core.impl.utils.ExifData;

public class TimestampedCaptureInfo implements CaptureResultSource {
    private final CaptureResultSource captureSource;
    private final CameraTagBundle tagBundle;
    /**
     * -1 marks that no timestamp was supplied; the value is read only when captureSource is null.
     */
    private final long timestampNanos;

    public TimestampedCaptureInfo(CameraTagBundle bundle, CaptureResultSource source) {
        this(source, bundle, -1);
    }

    public TimestampedCaptureInfo(CameraTagBundle bundle, long timestamp) {
        this((CaptureResultSource) null, bundle, timestamp);
    }

    private TimestampedCaptureInfo(CaptureResultSource captureResultSource, CameraTagBundle cameraTagBundle, long timestamp) {
        this.captureSource = captureResultSource;
        this.tagBundle = cameraTagBundle;
        this.timestampNanos = timestamp;
    }

    @Override
    public CameraTagBundle getTagBundle() {
        return this.tagBundle;
    }

    @Override
    public void populateBuilder(ExifData.Builder requestBuilder) {
        // Passes this wrapper, not the wrapped source, so the helper sees the fallback rules of
        // these getters.
        CaptureResults.copyResultInto(this, requestBuilder);
    }

    @Override
    public long getTimestamp() {
        // Order: the wrapped source, then the stored timestamp, else IllegalStateException. For
        // example, new TimestampedCaptureInfo(bundle, 1000L) returns 1000, while the source
        // constructor given a null source leaves -1 and throws.
        CaptureResultSource captureResultSource = this.captureSource;
        if (captureResultSource != null) {
            return captureResultSource.getTimestamp();
        }
        long timestamp = this.timestampNanos;
        if (timestamp != -1) {
            return timestamp;
        }
        throw new IllegalStateException("No timestamp is available.");
    }

    @Override
    public AeState getAeState() {
        // Without a source, each state getter returns its UNKNOWN constant rather than null.
        CaptureResultSource captureResultSource = this.captureSource;
        return captureResultSource != null ? captureResultSource.getAeState() : AeState.UNKNOWN;
    }

    @Override
    public LoadState getAfState() {
        CaptureResultSource captureResultSource = this.captureSource;
        return captureResultSource != null ? captureResultSource.getAfState() : LoadState.UNKNOWN;
    }

    @Override
    public AwbState getAwbState() {
        CaptureResultSource captureResultSource = this.captureSource;
        return captureResultSource != null ? captureResultSource.getAwbState() : AwbState.UNKNOWN;
    }

    @Override
    public CaptureResult toCaptureResult() {
        return CaptureResults.extractCaptureResult(this);
    }

    @Override
    public FlashState getFlashState() {
        CaptureResultSource captureResultSource = this.captureSource;
        return captureResultSource != null ? captureResultSource.getFlashState() : FlashState.UNKNOWN;
    }
}
