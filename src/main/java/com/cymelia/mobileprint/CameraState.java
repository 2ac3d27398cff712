package com.cymelia.mobileprint;

final class CameraState extends CameraStateBase {
    private final CameraStateBase.Type type;

    private final CameraStateBase.StateError error;

    /**
     * type must be non-null, while error may be null. A null error matches only another null error
     * in equals and hashes as 0.
     */
    CameraState(CameraStateBase.Type type, CameraStateBase.StateError cameraStateError) {
        if (type == null) {
            throw new NullPointerException("Null type");
        } else {
            this.type = type;
            this.error = cameraStateError;
        }
    }

    @Override
    public CameraStateBase.StateError getError() {
        return this.error;
    }

    @Override
    public CameraStateBase.Type getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof CameraStateBase) {
            CameraStateBase cameraState = (CameraStateBase) obj;
            if (type.equals(cameraState.getType()) && (this.error == null ? cameraState.getError() == null : this.error.equals(cameraState.getError()))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses the same fields as equals. With a null error the result is (1000003 ^ type hash) *
     * 1000003, and int overflow wraps.
     */
    public int hashCode() {
        int h = 1000003;
        h = (h ^ type.hashCode()) * 1000003;
        return h ^ (this.error == null ? 0 : this.error.hashCode());
    }

    public String toString() {
        return "CameraState{type=" + this.type + ", error=" + this.error + "}";
    }
}
