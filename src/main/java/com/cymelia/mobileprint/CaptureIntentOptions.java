/*
 * Turns two camera quirk checks into extra capture-request options. The constructor evaluates both
 * quirks once and keeps the results as flags, so later calls never consult Quirks again.
 * getCaptureIntentOptions returns a one-entry read-only map that overrides CONTROL_CAPTURE_INTENT
 * when the requested intent and its flag match, and an empty map otherwise.
 */
package com.cymelia.mobileprint;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.core.impl.Quirks;

import j$.util.DesugarCollections;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class around camera quirks for capture intent camera request options.
 *
 */
public class CaptureIntentOptions {

    /**
     * Set from CaptureIntentPreviewQuirk's workaround check; it gates the override for intent
     * value 3.
     */
    private final boolean needsPreviewIntent;
    /**
     * True when the quirk set holds ImageCaptureFailedForVideoSnapshotQuirk; it gates the override
     * for intent value 4.
     */
    private final boolean needsSnapshotIntent;

    /**
     * Constructor.
     *
     * @param cameraQuirks   camera quirks for this camera.
     */
    public CaptureIntentOptions(Quirks cameraQuirks) {
        needsPreviewIntent = CaptureIntentPreviewQuirk.workaroundByCaptureIntentPreview(cameraQuirks);
        needsSnapshotIntent =
                cameraQuirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
    }

    /**
     * Gets the options for the input capture intent.
     *
     * @param captureIntent   input capture intent.
     * @return the capture intent options.
     */
    public Map getCaptureIntentOptions(int captureIntent) {
        // Example: intent 3 with needsPreviewIntent true yields a map from CONTROL_CAPTURE_INTENT
        // to PREVIEW; intent 3 with the flag false falls through to the empty map.
        if (captureIntent == 3 && needsPreviewIntent) {
            return DesugarCollections.unmodifiableMap(
                    new HashMap<CaptureRequest.Key<?>, Object>() {
                        {
                            put(CaptureRequest.CONTROL_CAPTURE_INTENT,
                                    CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
                        }
                    });
        } else if (captureIntent == 4
                && needsSnapshotIntent) {
            return DesugarCollections.unmodifiableMap(
                    new HashMap<CaptureRequest.Key<?>, Object>() {
                        {
                            put(CaptureRequest.CONTROL_CAPTURE_INTENT,
                                    CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
                        }
                    });
        }
        // Reached for any other intent value, or when the matching flag is false.
        return Collections.emptyMap();
    }
}
