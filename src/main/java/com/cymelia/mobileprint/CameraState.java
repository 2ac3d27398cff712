/*
 * Immutable CameraX camera state that holds a required type and an optional error. Equality
 * accepts any CameraState, comparing getType and getError, so instances of other implementations
 * can compare equal. A null error matches only another null error and adds 0 to the hash.
 */
package com.cymelia.mobileprint;

final class CameraState extends androidx.camera.core.CameraState {
    private final androidx.camera.core.CameraState.Type type;

    private final androidx.camera.core.CameraState.StateError error;

    /**
     * The type is rejected here because equals, hashCode and toString all dereference it; a null
     * error is allowed.
     */
    CameraState(androidx.camera.core.CameraState.Type type, androidx.camera.core.CameraState.StateError cameraStateError) {
        if (type == null) {
            throw new NullPointerException("Null type");
        } else {
            this.type = type;
            this.error = cameraStateError;
        }
    }

    @Override
    public androidx.camera.core.CameraState.StateError getError() {
        return this.error;
    }

    @Override
    public androidx.camera.core.CameraState.Type getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof androidx.camera.core.CameraState) {
            androidx.camera.core.CameraState cameraState = (androidx.camera.core.CameraState) obj;
            if (type.equals(cameraState.getType()) && (this.error == null ? cameraState.getError() == null : this.error.equals(cameraState.getError()))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Seed 1000003, XOR in the type hash, multiply by 1000003, then XOR in the error hash, or
        // 0 when the error is null.
        int h = 1000003;
        h = (h ^ type.hashCode()) * 1000003;
        return h ^ (this.error == null ? 0 : this.error.hashCode());
    }

    public String toString() {
        return "CameraState{type=" + this.type + ", error=" + this.error + "}";
    }
}
