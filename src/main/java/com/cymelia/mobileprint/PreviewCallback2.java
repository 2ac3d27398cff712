/*
 * Receives either the generated preview result or the error of a failed call.
 */
package com.cymelia.mobileprint;

public interface PreviewCallback2 {
    void generatedPreview(PreviewResult2 result);

    void onCallFailed(CallError error);
}
